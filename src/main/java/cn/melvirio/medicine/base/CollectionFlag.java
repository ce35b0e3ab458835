/*
 * Holds one collect flag from a response, where 1 means collected.
 */
package cn.melvirio.medicine.base;

import java.io.Serializable;

public class CollectionFlag implements Serializable {

    public int collectFlag;// =1已收藏
}
