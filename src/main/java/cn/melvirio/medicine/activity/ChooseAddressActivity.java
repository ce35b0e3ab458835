package cn.melvirio.medicine.activity;

/**
 * 选择地址：关键字检索地点，返回 name/address/lat/lng/province/city/area
 */
public class ChooseAddressActivity extends SearchAddressActivity {
}
