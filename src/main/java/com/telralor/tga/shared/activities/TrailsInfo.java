/*
 * Detail screen for one numbered trail stop, picked by clsShared.currentTrail when the activity is
 * created. onCreate copies that number into a static field and hides the contact, social,
 * favorites and map controls of the shared trails_view layout. It then fills title, town,
 * description and image from resources for numbers 1 to 21. For trails 1–8 and 11 it also shows
 * the second map layout and a "Visit Website" label. The static web_click listener reads the same
 * static number to choose the page to open.
 */
package com.telralor.tga.shared.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.download.clsDocManager;

public class TrailsInfo extends Activity
{
    private TextView lblAItemName;
    private TextView lblAIAddress;
    private TextView lblAIInfo;
    private TextView lblAISmall;
    /**
     * Static so the static web_click listener, which has no activity instance, can read it.
     * Creating another TrailsInfo overwrites it.
     */
    private static int trailNum;

    /**
     * Assigned only inside a matching branch, so it stays null when trailNum is outside 1–21.
     */
    private ImageView imgItem;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trails_view);

        // A snapshot taken at creation. Later changes to clsShared.currentTrail do not refill this
        // screen.
        trailNum = clsShared.currentTrail;
        
        ImageButton cmd_Done = (ImageButton)findViewById(clsShared.getResourceID(this, "cmd_Done", "id"));
        if(cmd_Done != null)
        {
            cmd_Done.setTag(this);
            cmd_Done.setOnClickListener(AIView_Close);
        }
       
        //get reference to star button
        ImageButton cmd_Star = (ImageButton)findViewById(clsShared.getResourceID(this, "cmd_Favorites", "id"));

        //hide favorites button
        cmd_Star.setVisibility(View.GONE);
        
        //get references to other fields
        lblAItemName = (TextView)findViewById(clsShared.getResourceID(this, "lblAItemName", "id"));
        // Labels are resolved by resource name through getResourceID rather than R constants.
        lblAIAddress = (TextView)findViewById(clsShared.getResourceID(this, "lblAIAddress", "id"));
        lblAIInfo = (TextView)findViewById(clsShared.getResourceID(this, "lblAIInfo", "id"));
        lblAISmall = (TextView)findViewById(clsShared.getResourceID(this, "lblAISmall", "id"));
        // No branch below shows this label again, so it stays hidden for every trail.
        lblAISmall.setVisibility(View.GONE);
        
        //hide show on map button and map layouts
        ImageButton cmdShowOnMap = (ImageButton)findViewById(clsShared.getResourceID(this, "cmdShowOnMap", "id"));
        // The map button and both map layouts start hidden. Only the branches for trails 1–8 and
        // 11 reopen llAIMap2, and llAIMap stays hidden throughout.
        cmdShowOnMap.setVisibility(View.GONE);
        LinearLayout llAIMap = (LinearLayout)findViewById(clsShared.getResourceID(this, "llAIMap", "id"));
        llAIMap.setVisibility(View.GONE);
        LinearLayout llAIMap2 = (LinearLayout)findViewById(clsShared.getResourceID(this, "llAIMap2", "id"));
        llAIMap2.setVisibility(View.GONE);

        // Phone, mobile and email stay hidden for every trail.
        TextView lblPhone = (TextView)findViewById(clsShared.getResourceID(this, "lblPhone", "id"));
        lblPhone.setVisibility(View.GONE);

        TextView lblMobile = (TextView)findViewById(clsShared.getResourceID(this, "lblMobile", "id"));
        lblMobile.setVisibility(View.GONE);

        // The website label is reopened only in branches that also attach web_click, so a visible
        // label always has a click handler.
        TextView lblWebsite = (TextView)findViewById(clsShared.getResourceID(this, "lblWebsite", "id"));
        lblWebsite.setVisibility(View.GONE);

        TextView lblEmail = (TextView)findViewById(clsShared.getResourceID(this, "lblEmail", "id"));
        lblEmail.setVisibility(View.GONE);
        
        // The ibFB and ibTW views are hidden for all trails.
        findViewById(R.id.ibFB).setVisibility(View.GONE);
        findViewById(R.id.ibTW).setVisibility(View.GONE);
        
        // Each branch pairs the numbered title and description strings with the matching drawable
        // and uses the shared R.string.town as the address line. For example, trailNum 3 loads the
        // trail_three strings and image, then shows llAIMap2 and the website label.
        if(trailNum == 1)
        {
            lblAItemName.setText(R.string.trail_one_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_one_description);
            
            imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_one);
    	  	
    	  	llAIMap2.setVisibility(View.VISIBLE);
    	  	
        	// The label text is replaced with a fixed caption. web_click picks the actual address
        	// from trailNum at click time.
        	lblWebsite.setVisibility(View.VISIBLE);
        	lblWebsite.setOnClickListener(web_click);
        	lblWebsite.setText("Visit Website");
        }
        else if(trailNum == 2)
        {
        	lblAItemName.setText(R.string.trail_two_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_two_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_two);
    	  	
    	  	llAIMap2.setVisibility(View.VISIBLE);
    	  	
    	  	lblWebsite.setVisibility(View.VISIBLE);
        	lblWebsite.setOnClickListener(web_click);
        	lblWebsite.setText("Visit Website");
        }
        else if(trailNum == 3)
        {
        	lblAItemName.setText(R.string.trail_three_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_three_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_three);
    	  	
    	  	llAIMap2.setVisibility(View.VISIBLE);
    	  	
    	  	lblWebsite.setVisibility(View.VISIBLE);
        	lblWebsite.setOnClickListener(web_click);
        	lblWebsite.setText("Visit Website");
        }
        
        else if(trailNum == 4)
        {
        	lblAItemName.setText(R.string.trail_four_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_four_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_four);
    	  	
    	  	llAIMap2.setVisibility(View.VISIBLE);
    	  	
    	  	lblWebsite.setVisibility(View.VISIBLE);
        	lblWebsite.setOnClickListener(web_click);
        	lblWebsite.setText("Visit Website");
        }
        
        else if(trailNum == 5)
        {
        	lblAItemName.setText(R.string.trail_five_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_five_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_five);
    	  	
    	  	llAIMap2.setVisibility(View.VISIBLE);
    	  	
    	  	lblWebsite.setVisibility(View.VISIBLE);
        	lblWebsite.setOnClickListener(web_click);
        	lblWebsite.setText("Visit Website");
        }
        
        else if(trailNum == 6)
        {
        	lblAItemName.setText(R.string.trail_six_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_six_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_six);
    	  	
    	  	llAIMap2.setVisibility(View.VISIBLE);
    	  	
    	  	lblWebsite.setVisibility(View.VISIBLE);
        	lblWebsite.setOnClickListener(web_click);
        	lblWebsite.setText("Visit Website");
        }
        
        else if(trailNum == 7)
        {
        	lblAItemName.setText(R.string.trail_seven_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_seven_description);
        	
            // Here the map layout and label are shown before the image is set, but the end state
            // matches the other linked trails.
            llAIMap2.setVisibility(View.VISIBLE);
            lblWebsite.setVisibility(View.VISIBLE);
            
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_seven);
    	   	lblWebsite.setOnClickListener(web_click);
    	   	lblWebsite.setText("Visit Website");
        }
        
        else if(trailNum == 8)
        {
        	lblAItemName.setText(R.string.trail_eight_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_eight_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_eight);
    	  	
    	  	llAIMap2.setVisibility(View.VISIBLE);
    	  	
    	  	lblWebsite.setVisibility(View.VISIBLE);
        	lblWebsite.setOnClickListener(web_click);
        	lblWebsite.setText("Visit Website");
        }
        
        else if(trailNum == 9)
        {
        	lblAItemName.setText(R.string.trail_nine_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_nine_description);
        	
        	// Trail 9 sets only text and image, so the map layout and website label keep their
        	// hidden state from above. Trail 10 behaves the same way.
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_nine);
        }
        
        else if(trailNum == 10)
        {
        	lblAItemName.setText(R.string.trail_ten_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_ten_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_ten);
        }
        
        else if(trailNum == 11)
        {
        	lblAItemName.setText(R.string.trail_eleven_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_eleven_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_eleven);
    	  	
    	  	// Trail 11 is the last branch that shows the map layout and website link.
    	  	llAIMap2.setVisibility(View.VISIBLE);
    	  	
    	  	lblWebsite.setVisibility(View.VISIBLE);
        	lblWebsite.setOnClickListener(web_click);
        	lblWebsite.setText("Visit Website");
        }
        
        else if(trailNum == 12)
        {
        	lblAItemName.setText(R.string.trail_twelve_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_twelve_description);
        	
        	// Trails 12 through 21 follow the same text-and-image-only pattern as 9 and 10.
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_twelve);
        }
        
        else if(trailNum == 13)
        {
        	lblAItemName.setText(R.string.trail_thirteen_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_thirteen_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_thirteen);
        }
        
        else if(trailNum == 14)
        {
        	lblAItemName.setText(R.string.trail_fourteen_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_fourteen_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_fourteen);
        }
        
        else if(trailNum == 15)
        {
        	lblAItemName.setText(R.string.trail_fifteen_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_fifteen_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_fifteen);
        }
        
        else if(trailNum == 16)
        {
        	lblAItemName.setText(R.string.trail_sixteen_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_sixteen_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_sixteen);
        }
        
        else if(trailNum == 17)
        {
        	lblAItemName.setText(R.string.trail_seventeen_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_seventeen_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_seventeen);
        }
        
        else if(trailNum == 18)
        {
        	lblAItemName.setText(R.string.trail_eighteen_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_eighteen_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_eighteen);
        }
        
        else if(trailNum == 19)
        {
        	lblAItemName.setText(R.string.trail_nineteen_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_nineteen_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_nineteen);
        }
        
        else if(trailNum == 20)
        {
        	lblAItemName.setText(R.string.trail_twenty_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_twenty_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	imgItem.setImageResource(R.drawable.trail_twenty);
        }
        
        else if(trailNum == 21)
        {
        	lblAItemName.setText(R.string.trail_twentyone_title);
            lblAIAddress.setText(R.string.town);
            lblAIInfo.setText(R.string.trail_twentyone_description);
        	
        	imgItem = (ImageView)findViewById(clsShared.getResourceID(this, "imgItem", "id"));
    	  	// Numbers outside 1–21 match no branch. Such a trail keeps the layout's default texts
    	  	// and has no image set.
    	  	imgItem.setImageResource(R.drawable.trail_twentyone);
        }
    }

    /**
     * Only delegates to the base class and adds no behaviour.
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
	/**
	 * Vibrates for 40 ms only when the Sounds setting is on, then finishes this activity.
	 */
	private View.OnClickListener AIView_Close = new View.OnClickListener() {
		@Override
		public void onClick(
				@SuppressWarnings("unused") View v) {
			if(clsShared.Sounds)
				clsShared.Vib.vibrate(40);
			
			TrailsInfo.this.finish();
		}
	};
	
	/**
	 * Static, so it cannot refer to TrailsInfo.this. It gets the activity from the clicked view's
	 * context, and the cast requires that context to be an Activity.
	 */
	private static View.OnClickListener web_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(clsShared.Sounds)
				clsShared.Vib.vibrate(40);
			
			final Activity parent = (Activity)v.getContext();
			// When offline, a network request is made and no page opens.
			if(!clsShared.amIOnline(parent))
				clsShared.requestNetwork(parent, true);
			else
			{
				String url = "null;";
				// These URL branches match the trails that received this listener in onCreate: 1–8
				// and 11.
				if(trailNum == 1)
					url = "http://www.athlone.ie/visit/castle-athlone/";
				else if(trailNum == 2)
					url = "http://archiseek.com/2009/1937-st-peter-and-pauls-church-athlone-co-westmeath/";
				else if(trailNum == 3)
					url = "http://www.athloneartsandtourism.ie/luan-gallery/";
				else if(trailNum == 4)
					url = "http://athlonehistory.ie/in-and-around-athlone/custume-barracks-2/";
				else if(trailNum == 5)
					url = "http://athloneboatclub.com/";
				else if(trailNum == 6)
					url = "http://archiseek.com/2009/1850-railway-bridge-athlone-co-westmeath/";
				else if(trailNum == 7)
					url = "http://www.buildingsofireland.ie/niah/search.jsp?type=record&county=WM&regno=15004151";
				else if(trailNum == 8)
					url = "http://www.buildingsofireland.ie/niah/search.jsp?type=record&county=WM&regno=15003129";
				else if(trailNum == 11)
					url = "http://www.athloneartsandtourism.ie/john-mccormack";
				
				if(!url.startsWith("http://") && !url.startsWith("https://"))
				{
					url = "http://" + url;
				}
				// The check is case-insensitive, so ".PDF" also goes to clsDocManager. Any other
				// address opens through showWebPage with the title "Web Site".
				if(url.toLowerCase().endsWith(".pdf"))
				{
					clsDocManager.getDocument(url, parent);
				}
				else
					clsShared.showWebPage(parent, url, "Web Site");
			}
		}
	};
}
