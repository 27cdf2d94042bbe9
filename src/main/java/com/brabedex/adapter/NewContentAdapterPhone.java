/*
 * Builds the rows of a phone table-of-contents grid, where each list row holds a fixed number of
 * article cells read from configuration. Row n covers article indices n*max through n*max+max-1,
 * and each cell is filled by getArticleView from both articleList and the shared
 * CommonStateParams.issueList.content, which are read at the same index. A cell shows a page
 * thumbnail handed to the image loader, plus the article name. Tapping a cell moves the
 * IssueActivityPhone to that article's page.
 */
package com.brabedex.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParamsPhone;
import com.brabedex.config.PortingConfigForContents;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.IssueManager;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.Article;
import com.brabedex.model.Content;
import com.brabedex.model.Dimension;
import com.brabedex.model.Page;
import com.brabedex.utility.image.ImageLoaderManager;
import com.fsixty.magMaker.IssueActivity;
import com.fsixty.magMaker.IssueActivityPhone;
import com.magmakeredition.parentchild.R;

import java.util.Vector;

/**
 * The Integer items only set the row count through the superclass; getView reads position and
 * never the item value.
 */
public class NewContentAdapterPhone extends ArrayAdapter<Integer>{

	private static final String TAG = NewContentAdapterPhone.class.getSimpleName();
	
	private Vector<Article> articleList;
	private Activity context;
	/**
	 * Read once in the constructor and applied as the fixed size of every cell's thumbnail
	 * ImageView.
	 */
	private Dimension mDimenThumbImg;

	public NewContentAdapterPhone(Activity context, int resource,Vector<Integer> objects,Vector<Article> articleList,boolean isOrientationLandscape) {
		super(context,resource,objects);
		this.articleList = articleList;
		this.context = context;
		mDimenThumbImg = PortingConfigForContents.getThumbImageDimension();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LogHelper.handleLog(Log.DEBUG,TAG, "position:"+position);
		// convertView is ignored, so every call builds a new row and inflates new cells.
		LinearLayout llRowView = new LinearLayout(context);
		AbsListView.LayoutParams llParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
			    AbsListView.LayoutParams.WRAP_CONTENT);
			    
		llRowView.setOrientation(LinearLayout.VERTICAL);
		llRowView.setLayoutParams(llParams);
		llRowView.setGravity(Gravity.CENTER);
		
		LinearLayout llRowContentHolder = new LinearLayout(context);	
		LinearLayout.LayoutParams llParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llParams2.setMargins(10, 0, 10, 0);
		
		llRowContentHolder.setOrientation(LinearLayout.HORIZONTAL);
		llRowContentHolder.setLayoutParams(llParams2);
		llRowContentHolder.setGravity(Gravity.LEFT);
		
		int articlePos;
		
		LogHelper.handleLog(Log.DEBUG,TAG, "FOR_LOOP :________________________________________");
		// The same per-row count is used to derive article indices, so the row count passed to the
		// constructor must match it for all articles to appear.
		int MAX_ITEMS_IN_A_ROW  = ConfigurationParamsPhone.getMaxItemsInARowForContentListForPhone(false);
		for(int index = 0;index<MAX_ITEMS_IN_A_ROW;index++)
		{
			// With 3 cells per row, position 2 covers articles 6, 7 and 8.
			articlePos = (position*MAX_ITEMS_IN_A_ROW)+index;
			LogHelper.handleLog(Log.DEBUG,TAG, "FOR_LOOP : Processig for articlePos:"+articlePos);

			llRowContentHolder.addView(getArticleView(articlePos));
		}
		
		llRowView.addView(llRowContentHolder);
		
		return llRowView;
	}
	
	private LinearLayout getArticleView(int position)
	{
		LogHelper.handleLog(Log.DEBUG,TAG,"getArticleView(),position:"+position);		
		int MAX_ARTICLE = articleList.size();
		LogHelper.handleLog(Log.DEBUG,TAG, "MAX_ARTICLE:"+MAX_ARTICLE);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
			      Activity.LAYOUT_INFLATER_SERVICE);
		LinearLayout articleView = (LinearLayout) inflater.inflate(R.layout.new_content_article_item_phone, null);
		
		// Cells past the last article stay INVISIBLE rather than GONE, so they keep their space
		// and a short last row stays aligned. With 7 articles and 3 per row, row 2 shows article 6
		// and then two blank cells.
		if(position>=MAX_ARTICLE){
			
			articleView.setVisibility(View.INVISIBLE);
		
		}
		else
		{
			Content mContent = CommonStateParams.issueList.content;

			final Article article  = articleList.get(position);
			int artNo  = CommonUtil.getIntSafely(article.artno);
			// The start page comes from content.contart at the same index as articleList, so the
			// two lists must stay in the same order.
			int pageNo = CommonUtil.getIntSafely(mContent.contart.get(position).pgstart);

			Page page =IssueManager.getPageForArticleNo(artNo,pageNo);
			// Kept final so the click listener below can capture it.
			final int tPageNo =IssueManager.getPageNoForPageID(CommonUtil.getIntSafely(page.id));
			LogHelper.handleLog(Log.DEBUG,TAG,"getArticleView(),tPageNo:"+tPageNo);		

			
			String formatMessage = null;
			
			if ("0".equalsIgnoreCase(IssueManager.getCurrentIssueType()))
				formatMessage = CommonUtil.formatMessage("{0}/{1}_{2}.jpg",FileSystemUtility.getFilePath(),page.id,IssueActivity.ortn);
			else
				formatMessage = IssueManagerPhone.getPageViewsLightWeightSourcePath(tPageNo, IssueActivityPhone.ortn);
			
			LogHelper.handleLog(Log.DEBUG,TAG,"getArticleView(),Getting bitmap from:"+formatMessage);		
			ImageView iv  = (ImageView) articleView.findViewById(R.id.iv_new_content_art_item_page_thumb);
			
			LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(mDimenThumbImg.width,mDimenThumbImg.height);
			iv.setLayoutParams(ivParam);
			
			// When the path is empty, no image is requested and the ImageView keeps whatever the
			// layout gives it.
			if(!CommonUtil.isEmptyString(formatMessage))
			{
				
				ImageLoaderManager.getImageLoaderFor(ImageLoaderManager.ISSUE_IMG_LOADER_TYPE.CONTENT_TOC,context).DisplayImage(formatMessage, iv);
			}
						
			articleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The cast works only when the adapter was built with an IssueActivityPhone,
					// and throws ClassCastException otherwise.
					IssueActivityPhone activity = (IssueActivityPhone)context;
					activity.goToPage(IssueManager.getVisiblePagePositionInScrollView(tPageNo));
					// Runs after navigation has been requested, clearing the cached images of
					// every issue image loader.
					ImageLoaderManager.clearAllIssueImageLoaderCache();
				}
			});
			
			TextView txtLabel  = (TextView) articleView.findViewById(R.id.tv_new_content_art_item_page_title);
			txtLabel.setText(article.name);
			txtLabel.setTextSize(12);
			txtLabel.setGravity(Gravity.CENTER);
		}
		
		return articleView;
	}
}
