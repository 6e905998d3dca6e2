/*
 * Shows a full-width, 48 dp tall popup strip. Its content is inflated from a layout, the click
 * listener given to the constructor is attached to rl_shopcart, and ts_shopcart_count shows a
 * number that fades between values. Only the BaseActivity constructor calls initView. After either
 * of the other two constructors, the views and context stay unset and setShopCartCount does
 * nothing.
 */
package com.melvebex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melvebex.gaoxiao.BaseActivity;
import com.melvebex.gaoxiao.R;

public class BottomPopupWindow extends PopupWindow{
	private BaseActivity context;
	private View view;
	private RelativeLayout rl_shopcart;
	private TextSwitcher ts_shopcart_count;
	
	public BottomPopupWindow() {  
    }
	
	public BottomPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);  
    }
	
	public BottomPopupWindow(final BaseActivity context, View.OnClickListener onClickListener) {  
        super(context); 
        // The context must be stored before initView, because dp2px reads this field both inside
        // the switcher factory and for the popup height.
        this.context = context ;
        initView(context, onClickListener);
    }
	
	@SuppressWarnings("deprecation")
	private void initView(final BaseActivity context,View.OnClickListener onClickListener) {
		
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.v_xlistview_footer,null);
		rl_shopcart = (RelativeLayout)view.findViewById(R.id.rl_shopcart);
		ts_shopcart_count = (TextSwitcher)view.findViewById(R.id.ts_shopcart_count);
		// The switcher calls this factory for each TextView it alternates between. Each view is a
		// centred 20×20 dp white label at size 12 on the shape_solid_circle_red_bg background.
		ts_shopcart_count.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {    
	            TextView t = new TextView(context);   
	            t.setLayoutParams(new FrameLayout.LayoutParams(dp2px(20),dp2px(20))); 
	            t.setGravity(Gravity.CENTER);   
	            t.setTextColor(Color.WHITE);
	            t.setBackgroundResource(R.drawable.shape_solid_circle_red_bg);
	            t.setTextSize(12);
	            return t;   
	        }  
		});
		//设置一个进入的动画效果，fade_in，淡入
	    Animation inAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
	    //设置一个退出的动画效果，fade_out，淡出
	    Animation outAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
	    // With both animations set, every setText fades the old number out while the new one fades
	    // in.
	    ts_shopcart_count.setInAnimation(inAnim);
	    ts_shopcart_count.setOutAnimation(outAnim);
		
		rl_shopcart.setOnClickListener(onClickListener);
		setContentView(view);
        //设置宽与高
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(dp2px(48));   
        
        this.setOutsideTouchable(true);   
        this.setTouchable(true);   
        // The popup is not focusable, so the window behind it keeps key input.
        this.setFocusable(false);
        
        //动画效果
        this.setAnimationStyle(R.style.listviewFooterPopupAnimation);  
        
        //这个意思时点击View会让他消失，相当于关了PopupWindow  
        this.setBackgroundDrawable(new BitmapDrawable());  
        
        // This starts the count at 0, so the switcher already shows a value before the first
        // setShopCartCount call.
        ts_shopcart_count.setText(String.valueOf(0));

    }

	public void setShopCartCount(int count){
		// The field is null when the popup came from a constructor that skips initView; the call
		// is then ignored.
		if (ts_shopcart_count!=null) {
			ts_shopcart_count.setText(String.valueOf(count));
		}
	}
    private int dp2px(final int dp) {
        // The cast truncates toward zero. For example, 48 dp at density 1.5 gives 72 px, and 20 dp
        // at density 0.75 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
