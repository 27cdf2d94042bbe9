/*
 * Fills the rows of a phone search result list from page numbers. Each row shows the page
 * thumbnail and the description of the article holding the page. A tap hides the keyboard and
 * moves the IssueActivityPhone to the page's scroll position.
 */
package com.brabedex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.manager.IssueManager;
import com.brabedex.manager.IssueManagerPhone;
import com.fsixty.magMaker.IssueActivityPhone;
import com.magmakeredition.parentchild.R;

import java.util.List;

public class SearchAdapterPhone extends ArrayAdapter<Integer>{

	private List<Integer> pageNoList;
	private Activity context;
	private int resourceId;

	public SearchAdapterPhone(Activity context, int resource, List<Integer> objects) {
		super(context,resource,objects);
		this.pageNoList = objects;
		this.context = context;
		this.resourceId = resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View v = convertView;
		
		// A recycled row is reused as is, and all of its contents are overwritten below.
		if (v == null) {
		    LayoutInflater vi;
		    vi = (LayoutInflater)context.getSystemService(
		      Activity.LAYOUT_INFLATER_SERVICE);
		    v = vi.inflate(resourceId, null);
		}
		
		final Integer pageNo= pageNoList.get(position);
		Integer artNo = IssueManager.getArticleNoForPageNo(pageNo);
		// Subtracting 1 turns the 1-based article number into an index into contart.
		String pageTitle = CommonStateParams.issueList.content.contart.get(artNo-1).description;
		//Getting ImageView
		ImageView iv = (ImageView) v.findViewById(R.id.issue_search_row_img);
		
		//Setting onclick listener
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtil.hideSoftKeyboard(context);
				// The cast requires the adapter's activity to be an IssueActivityPhone.
				IssueActivityPhone activity = (IssueActivityPhone)context;
				activity.goToPage(IssueManager.getVisiblePagePositionInScrollView(pageNo));
			}
		});
		
			
			// Unlike the tablet adapter, the phone path takes no page type, only the page number
			// and IssueActivityPhone's orientation.
			String filePath = IssueManagerPhone.getPageViewsLightWeightSourcePath(pageNo,IssueActivityPhone.ortn);

			Bitmap image = FileSystemUtility.getImage(filePath);
			iv.setImageBitmap(image);		
		
		
		TextView txt  = (TextView) v.findViewById(R.id.page_title);
		txt.setText(pageTitle);

		
		return v;	
		
	}
}
