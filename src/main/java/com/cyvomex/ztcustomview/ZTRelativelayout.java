package com.cyvomex.ztcustomview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvomex.collect.ViewPagerAdapter;
import com.cyvomex.smartassist.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide screen built in code: inflates R.layout.pwlead, fills a ViewPager with one centre-cropped
 * image page per lead drawable, adds a row of dot indicators below, and wires the complete button.
 */
public class ZTRelativelayout extends RelativeLayout
{
	//Used for scrolling among different pictures.
	private ViewPager viewPager;
	//Used for saving the added picture of viewPager
	private List pageViews;
	//Used for saving the added point of viewPager.
	private List pointViews;
	//Used for adding view pager.
	private LinearLayout pageContainer;
	//Used for adding page point.
	private LinearLayout pointContainer;
	//Adapter of viewpager
	private ViewPagerAdapter adapter;
	//Finish button.
	Button completeButton;
	//Used to save every picture id.
	private List leadImages;
	//该引导页的页数
	int pageCount = 3;

	DismissCallback completeListener;
	
	/**
	 * All three constructors run the same init, so the view behaves the same whether it is created
	 * in code or from XML.
	 */
	public ZTRelativelayout(Context context)
	{
		super(context);
		init(context);
	}

	public ZTRelativelayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public ZTRelativelayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void setListeners()
	{
		viewPager.setOnPageChangeListener(new PagerPageListener(this));
		completeButton.setOnClickListener(new DismissClickListener(this));
	}

	/*Initialize page*/
	private void init(Context context)
	{
		//Initializing layout from guidance page.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the root's XML layout params are not applied; the tree
		// is attached by addView at the end of init.
		View leadView = inflater.inflate(R.layout.pwlead, null);
		this.pageContainer = (LinearLayout) leadView.findViewById(R.id.addview);  //Initialize viewPager
		this.pointContainer = (LinearLayout) leadView.findViewById(R.id.addpoint);  //Initialize point container

		//Parameter
		LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		// Both lists must exist before createPages runs, because it appends one page and one dot
		// per index to them.
		pageViews = new ArrayList();
		pointViews = new ArrayList();

		//guided page
		leadImages = new ArrayList();
		// leadImages must hold at least pageCount (3) entries, since createPages reads indexes 0
		// to pageCount-1.
		leadImages.add(R.drawable.lead1);
		leadImages.add(R.drawable.lead2);
		leadImages.add(R.drawable.lead3);

		//guide Page View
		createPages(context);
		//To set guide page setting
		viewPager = new ViewPager(context);
		// The adapter is created after createPages, so it starts with all pages already in
		// pageViews.
		adapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		// Display view pager
		pageContainer.addView(viewPager, pageParams);

		//Complete button of the guide page
		completeButton = (Button) leadView.findViewById(R.id.btn_complete);
		// setListeners dereferences viewPager and completeButton, so it must run after both are
		// assigned.
		setListeners();
		addView(leadView);
	}

	/**
	 * Choose pointer
	 */
	public void selectPoint(int i)
	{
		// Dot i gets point01 and every other dot gets point02; an i outside 0 to pageCount-1
		// leaves no dot highlighted.
		for (int j = 0; j < this.pageCount; j++)
		{
			if (j != i)
			{
				((ImageView) pointViews.get(j)).setImageResource(R.drawable.point02);
			}
			else
			{
				((ImageView) pointViews.get(j)).setImageResource(R.drawable.point01);
			}
		}
	}

	/**
	 * Create page
	 */
	public void createPages(Context context)
	{
		for (int i = 0; i < this.pageCount; i++)
		{
			//add picture
			ImageView pageImageView = new ImageView(context);
			pageImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pageImageView.setImageResource((Integer) leadImages.get(i));
			pageViews.add(pageImageView);
			//add pointer
			ImageView pointImageView = new ImageView(context);
			// Only the first dot starts highlighted, matching page 0 shown when the pager opens.
			if (i != 0)
			{
				pointImageView.setImageResource(R.drawable.point02);
			}
			else
			{
				pointImageView.setImageResource(R.drawable.point01);//Highlight first page
			}
			pointViews.add(pointImageView);
			LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);  //Parameter
			// Equal weights spread the dots evenly across the point container.
			pointParams.weight = 1.0F;
			pointContainer.addView(pointImageView, pointParams);
		}
	}

	public void setCompleteListener(DismissCallback callback)
	{
		this.completeListener = callback;
	}

}
