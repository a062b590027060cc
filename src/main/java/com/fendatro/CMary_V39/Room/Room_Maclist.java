/*
 * Shows up to eight of the player's machines as tappable rows and sends a request to enter the
 * tapped one. Maclist_Proc is polled: step 1 inflates the rows into vll_maclist and sets fonts and
 * listeners, step 2 marks the list ready, and step 0 is idle. Maclist_Upd fills each row from
 * GS_Join's own-machine list and its machine table. A tap resolves its machine number through the
 * same list and passes it to GS_Join. Row i matches entry i of m_arylist_my_macs_info, so both the
 * refresh and the click lookup rely on that order.
 */
package com.fendatro.CMary_V39.Room;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.CMary_V39.R;
import com.fendatro.GS.GS_Join;
import com.fendatro.GS.Machine;
import com.fendatro.GS.MyMachine;

import java.text.DecimalFormat;

public class Room_Maclist {	
	private Context m_context;
	private GS_Join m_GS;	
	private LayoutInflater m_inflater;	
	private LinearLayout m_vll_maclist;
	private View[] m_v_ary_maclist_mac;
	private ImageView[] m_imgv_ary_maclist_status;	
	
	private boolean log_show = true;

	/**
	 * Step for Maclist_Proc: 1 builds the views, 2 marks them ready, and 0 or any other value does
	 * nothing.
	 */
	public  int m_iMaclistProc;
	public  boolean m_bInit;

	/**
	 * Machine number from the last tap, or -1 when the tapped row can't be entered.
	 */
	private int m_iMacNo; // 點選機台編號
	
	public Room_Maclist(Context context,GS_Join mGS) {

		this.m_context = context;
		this.m_GS      = mGS;

		m_bInit = false;
		m_iMaclistProc = 1; // 初始化
		
	}
	
	/**
	 * Number of row views built; list entries past this count get no row.
	 */
	final private int m_iKeepMax = 8;
	
public void Maclist_Proc() {
		
		switch (m_iMaclistProc) {
		case 1:
			View_Init(); // 初始化
			break;
		case 2:
			Initial (); // 初始化
			break;
		}
	}
   private void Initial() {
	   
	   m_bInit = true;
	   // Step 0 has no case, so further Maclist_Proc calls do nothing until a tap sets step 2
	   // again.
	   m_iMaclistProc = 0;
   }

	private void View_Init() {

		View_Find();
		View_Set();
		View_Listen();	
		
		m_iMaclistProc = 2;
	}

	private void View_Find() {
		
		 m_vll_maclist = (LinearLayout) ( (Activity) m_context).findViewById(R.id.vll_maclist);
		
		 m_v_ary_maclist_mac = new View[m_iKeepMax];
		 m_imgv_ary_maclist_status = new ImageView[m_iKeepMax];
	}
	private void View_Set() {
		
		LayoutInflater inflater = LayoutInflater.from(m_context);	
		
		for (int i=0; i < m_iKeepMax; i++) {
			
			// Inflated without a parent so each row can be added with its own layout params;
			// weight 1 gives every row the same share of vll_maclist.
			View maclist_mac = inflater.inflate(R.layout.room_maclist_mac, null);

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.weight = 1;
			
			m_vll_maclist.addView(maclist_mac, llp);	

			 m_v_ary_maclist_mac[i] = maclist_mac;
		}		
		
		Font_Set();		
	}
	
	/**
	 * The digital font is loaded and applied only when the resolution_w dimension is at least 480
	 * px; smaller layouts keep the default font.
	 */
	private void Font_Set() {
		
		// 確定使用大型解析度
	    if (m_context.getResources().getDimensionPixelOffset(R.dimen.resolution_w) >= 480 ) {
	    	//設定字型檔（看要哪一個用就載入哪一個）
            Typeface tf_font = Typeface.createFromAsset(m_context.getAssets(),"fonts/digifaw.ttf");
            
            for (int i=0; i < m_iKeepMax; i++) {
    			
    			View mac = m_v_ary_maclist_mac[i];   			  		
    			
    			TextView txtv_maclist_no = (TextView) mac.findViewById(R.id.txtv_maclist_no);
    			TextView txtv_maclist_cash = (TextView) mac.findViewById(R.id.txtv_maclist_cash); 			    			    	   
    	    	
    		    //指定字型(必須要在setText以前設定)
    			txtv_maclist_no.setTypeface(tf_font);
    			txtv_maclist_cash.setTypeface(tf_font);
	    }	
         
	    	
	    }else {
	       return;  		
	    }			
	}
	
	private void View_Listen() {
	
		for (int i=0; i < m_iKeepMax; i++) {
			
			m_v_ary_maclist_mac[i].setOnClickListener(Lis_Mac_Select);
		}		
	}

//------------------------------------------------------------------------//	
	
public void Maclist_Upd(boolean upd_room) {     // 機台
		
		// With upd_room true every row is refreshed; with false, the current room's row keeps its
		// previous number, cash, colors and markers, and only its visibility is set.
		int size =  m_GS.m_arylist_my_macs_info.size();
		m_GS.Log_Show(log_show, "o",null," 我的機台 size = " + size);
                
        for (int i=0; i < m_iKeepMax; i++) {
			
			View v_mac = m_v_ary_maclist_mac[i];   
			
			ImageView imgv_maclist_selected = (ImageView) v_mac.findViewById(R.id.imgv_maclist_selected);
        	
        	TextView txtv_maclist_no = (TextView) v_mac.findViewById(R.id.txtv_maclist_no);
        	TextView txtv_maclist_cash = (TextView) v_mac.findViewById(R.id.txtv_maclist_cash);        	
        	
        	ImageView imgv_maclist_status = (ImageView) v_mac.findViewById(R.id.imgv_maclist_status);
        	
        	 m_GS.Log_Show(false, "o",null," 第 " + i + " 檯 ");  
        	
        	Machine mac = null;
        	MyMachine mymac = null;        	
		
   if (i < size) {
	 mymac = m_GS.m_arylist_my_macs_info.get(i);
	 
	 int mac_no = mymac.m_iMacNo;     	
     
     // An out-of-range number leaves mac null; the row then only hides its markers and keeps its
     // old cash text.
     if ( (mac_no > 0) && (mac_no <= m_GS.m_ary_macs_info.length) ) mac = m_GS.m_ary_macs_info[mac_no - 1]; // mac_no 從 1 起, index 從 0 起 	               	     	
	
   if (upd_room || (!upd_room && (mac_no != m_GS.m_iRoomNo) ) ) {
     	
     txtv_maclist_no.setText(String.valueOf(mac_no));	    
   
     // A null end date means the machine is still active, so cash comes from the live machine
     // table in normal colors; otherwise the player's own cash is shown in silver with no markers.
     if ( mymac.m_szDateEnd == null) {
    	 
    	 if (mac != null)  {
    		 
          txtv_maclist_cash.setText(String_Format(mac.m_iMacCash));
    		 
		  txtv_maclist_no.setTextColor(m_context.getResources().getColor(R.color.lobby_machine_no)); 	             	    
          txtv_maclist_cash.setTextColor(m_context.getResources().getColor(R.color.color_red)); 
 	                 	                 	                 	                 	                 
          if( mac_no == m_GS.m_iRoomNo )	 imgv_maclist_selected.setVisibility(View.VISIBLE );              	                     
          else 	 imgv_maclist_selected.setVisibility(View.INVISIBLE); 

          // Auto takes precedence over wait: m_iMacAuto equal to 1 shows the auto icon, otherwise
          // any nonzero m_iMacWait shows the wait icon, and if neither holds the status image is
          // hidden.
          if (mac.m_iMacAuto == 1) {
        	  imgv_maclist_status.setImageResource(R.drawable.maclist_status_auto);
        	  imgv_maclist_status.setVisibility(View.VISIBLE);        	  
          } else {
        	  
        	  if (mac.m_iMacWait != 0) {
        		  imgv_maclist_status.setImageResource(R.drawable.maclist_status_wait);
        		  imgv_maclist_status.setVisibility(View.VISIBLE);
        	  } else imgv_maclist_status.setVisibility(View.INVISIBLE); 
          }
    	 } else {
		    	 
            imgv_maclist_selected.setVisibility( View.INVISIBLE ); 	
            imgv_maclist_status.setVisibility( View.INVISIBLE );	 
    	 }    	     	    	 
    	     
     } else {
    	 
        txtv_maclist_cash.setText(String_Format(mymac.m_iCash));	
    	 
    	txtv_maclist_no.setTextColor(m_context.getResources().getColor(R.color.color_silver));  	             	    
    	txtv_maclist_cash.setTextColor(m_context.getResources().getColor(R.color.color_silver));  	
    	
    	imgv_maclist_selected.setVisibility( View.INVISIBLE ); 	 
    	imgv_maclist_status.setVisibility( View.INVISIBLE );		    	
     }  
   }	    
    	
    txtv_maclist_no.setVisibility(View.VISIBLE);	
    txtv_maclist_cash.setVisibility(View.VISIBLE);	    	    	    
  }
 else {   	  
    imgv_maclist_selected.setVisibility( View.INVISIBLE );
    imgv_maclist_status.setVisibility( View.INVISIBLE );
    txtv_maclist_no.setVisibility(View.INVISIBLE);
    txtv_maclist_cash.setVisibility(View.INVISIBLE);
} 	      		  
  }   
}	
//---------------------------------整數轉成 費用 格式 ---------------------------------------//	
	private String String_Format(long money) {
		
		// Groups digits in threes; for example, 1234567 becomes 1,234,567.
		DecimalFormat nf = new DecimalFormat("#,###,###");
		return nf.format(money);  		
	}	
//---------------------------------找出被點選機台編號---------------------------------------//
   private View.OnClickListener Lis_Mac_Select = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
                    
        // Taps are ignored until step 2 has run once.
        if ( m_bInit ) {

	    m_iMacNo = Find_Mac_No(v);

	    m_GS.Log_Show(log_show,"o",null, " █ 目前機台：" + m_GS.m_iRoomNo  + " 欲進入機檯：" + m_iMacNo);                       
            
	    if( m_iMacNo != -1 ) {
                	
	    m_GS.Send_MyMac_In( m_iMacNo );	
            
	    // Setting step 2 makes the next Maclist_Proc call run Initial again and go back to idle.
	    m_iMaclistProc = 2;                     		   	               
	    }	         
        }  		   
	}
   }; 

	/**
	 * Matches the tapped view against the rows in list order and returns the machine number only
	 * for a row that is not the current room and has no end date; any other row, or a view that
	 * isn't found, gives -1.
	 */
	private int Find_Mac_No(View v) {

	 int mac_no = -1;
	 int size =  m_GS.m_arylist_my_macs_info.size();

	 for (int i=0; i < size; i++) {
               		
		if (v == m_v_ary_maclist_mac[i] ) {
                  	   	
		MyMachine mymac = m_GS.m_arylist_my_macs_info.get(i);
                  	   	
		if (mymac.m_iMacNo != m_GS.m_iRoomNo  &&  mymac.m_szDateEnd == null) // 不是 目前機台
		mac_no = mymac.m_iMacNo;
                  	   	
		break;               	     
		}     	    
	   }    	   
	return mac_no;    	
	} 	
}
