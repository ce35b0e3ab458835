/*
 * A minus / number / plus stepper that keeps an integer count. The side buttons change the count
 * by one, or by tempCount when that is non-zero, and show a toast instead when the count is
 * already at minCount or maxCount. Tapping the number opens an input dialog, and the dialog's
 * callback writes its value straight into the count. setTempCount also raises the minimum to the
 * step size, so a step of 6 makes 6 the lowest count the minus button allows.
 */
package cn.melvirio.medicine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.dialog.InputCountDialog;
import cn.melvirio.medicine.library.R;

public class CountSelectView extends LinearLayout implements OnClickListener {

	private Context mContext;
	private FrameLayout btn_left;
	private TextView tv_count;
	private FrameLayout btn_right;
	/**
	 * Starts at 1 and is shown as soon as the layout is inflated.
	 */
	private int count = 1;
	private int minCount = 1;
	private int maxCount = Integer.MAX_VALUE;
	/**
	 * Step size for both buttons; 0 means a step of one.
	 */
	private int tempCount = 0;

	public CountSelectView(Context context) {
		this(context, null);
	}
	
	public CountSelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CountSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		
		this.initView();
	}
	
	private void initView() {
		View view = View.inflate(mContext, R.layout.layout_count_select, this);
		
		btn_left = (FrameLayout) view.findViewById(R.id.btn_left);
		tv_count = (TextView) view.findViewById(R.id.tv_count);
		tv_count.setText(String.valueOf(count));
		btn_right = (FrameLayout) view.findViewById(R.id.btn_right);

		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_count.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rapid repeated taps are ignored. The dialog gets the current count, the step and
				// the maximum, and the first callback value becomes the count as given.
				if(!FastClickUtil.isFastClick()){
					new InputCountDialog(mContext, new OnCallbackListener() {
						@Override
						public void onCallback(int position, Object... values) {
							count = (int) values[0];
							tv_count.setText(String.valueOf(count));
						}
					}).showInputCountDialog(count, tempCount, maxCount);
				}
			}
		});
	}
	
	public void setTempCount(int tempCount) {
		this.tempCount = tempCount;
		setMinCountValue(tempCount);
	}
	
	/**
	 * Only the minimum is applied here: with minCount 6, setCountValue(2) shows 6, while values
	 * above maxCount are kept.
	 */
	public void setCountValue(int countValue) {
		if (countValue < minCount) {
			countValue = minCount;
		}
		this.count = countValue;
		this.tv_count.setText(String.valueOf(count));
	}
	
	public void setMinCountValue(int minValue) {
		this.minCount = minValue;
	}
	
	public void setMaxCountValue(int maxValue) {
		this.maxCount = maxValue;
	}

	public int getCountValue() {
		return count;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			// Refused at or below minCount. A step subtraction is floored at minCount.
			if (count <= minCount) {
				AtyUtils.showShort(mContext, "已经到底了，不能再减了！", true);
				return;
			}else if(tempCount==0){
				count--;
			}else{
				// Example: count 10, step 6, min 6 gives 10 - 6 = 4, which is raised to 6.
				count-=tempCount;
				if(count<minCount){
					count=minCount;
				}
			}
		} else if (v.getId() == R.id.btn_right) {
			// Refused at or above maxCount; otherwise it adds one step, capped at maxCount.
			if (count >= maxCount) {
				AtyUtils.showShort(mContext, "已经到底了，不能再加了！", true);
				return;
			}else if(tempCount==0) {
				count++;
			}else{
				// Widening to long keeps count + tempCount from overflowing before the cap; count
				// 10, step 6, max 12 gives min(16, 12) = 12.
				count = (int) Math.min((long) count + tempCount, maxCount);
			}
		}
		// Reached only after a change, because both refusal branches return first.
		tv_count.setText(String.valueOf(count));
	}
	
}
