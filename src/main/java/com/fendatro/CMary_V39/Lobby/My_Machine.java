/*
 * One tile of the own-machine strip: it inflates R.layout.machine, pins a hidden delete icon to
 * its top-left and redraws image, number and status whenever Mac_Type sets a new type and number.
 * A new tile starts locked with number 0 and the coin prompt hidden.
 */
package com.fendatro.CMary_V39.Lobby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.CMary_V39.R;

public class My_Machine
{
	private Context m_context;

	public RelativeLayout m_rl_mac_my;
	private TextView m_txtv_no;
	public ImageView m_imgv_mac_del;
	private ImageView m_imgv_mac;
	private TextView m_txtv_mac_plsCoin;
	public TextView m_txtv_keep_status;
	private ImageView m_imgv_mac_role;

	/**
	 * Tile kind as listed above Mac_Type; Mac_Set reads it to pick the image and labels.
	 */
	public int m_type;
	public int m_no;

	private LayoutInflater m_inflater;

	public My_Machine(Context context)
	{
		m_context = context;

		Init();
	}

	private void Init()
	{
		m_no = 0;
		m_type = 0;                             // 機台上鎖

		View_Find();
		View_Set(); // Set Mac Type
	}

	private void View_Find()
	{
		m_inflater = LayoutInflater.from(m_context);

		// Inflated without a parent so Lobby_Machines_My can add it with its own layout params.
		m_rl_mac_my = (RelativeLayout) m_inflater.inflate(R.layout.machine, null);

		m_imgv_mac = (ImageView) m_rl_mac_my.findViewById(R.id.imgv_machine);

		m_txtv_no = (TextView) m_rl_mac_my.findViewById(R.id.txtv_machine_no);

		// my mac
		m_txtv_keep_status = (TextView) m_rl_mac_my.findViewById(R.id.txtv_keep_status);

		// 儲值金不足
		m_txtv_mac_plsCoin = (TextView) m_rl_mac_my.findViewById(R.id.txtv_mac_plsCoin);

		// 機台刪除鈕
		m_imgv_mac_del = new ImageView(m_context);
	}

	private void View_Set()
	{
		RelativeLayout.LayoutParams del_lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT );
		del_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		del_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		m_imgv_mac_del.setImageResource(R.drawable.machine_delete);
		// Added after the inflated children, so RelativeLayout draws it on top of them.
		m_rl_mac_my.addView(m_imgv_mac_del, del_lp);
		m_imgv_mac_del.setVisibility(View.INVISIBLE);

		// 儲值金不足
		PlsCoin_Show(View.INVISIBLE);

		// Draws the initial locked look set in Init.
		Mac_Set();
	}

	// type :
	// -1 : 已被客人佔用
	// 0 : 機台上鎖
	// 1 : 機台空格
	// 2 : 正常機台
	public void Mac_Type(int type , int no)
	{
		m_type = type;
		m_no = no;
		Mac_Set();
	}

	// 儲值金不足提示
	public void PlsCoin_Show( int show )
	{
		m_txtv_mac_plsCoin.setVisibility(show);
	}

	private void Mac_Set()
	{
		// Types 0 and 1 also hide the status label; -1 and 2 leave its visibility to the caller,
		// and any other type changes nothing.
		switch (m_type)
		{
		case -1:
			// 已被客人佔用
			m_imgv_mac.setImageResource(R.drawable.machine_die);
			m_txtv_no.setText(String.valueOf(m_no));
			m_txtv_no.setTextAppearance(m_context, R.style.lobby_machines_no_dead);
			m_txtv_no.setVisibility(View.VISIBLE);
			break;
		case 0:
			// 機台上鎖
			m_imgv_mac.setImageResource(R.drawable.machine_locked);
			m_txtv_no.setVisibility(View.INVISIBLE);
			m_txtv_keep_status.setVisibility(View.INVISIBLE);
			break;
		case 1:
			// 標示可購買
			m_imgv_mac.setImageResource(R.drawable.machine_space);
			m_txtv_no.setVisibility(View.INVISIBLE);
			m_txtv_keep_status.setVisibility(View.INVISIBLE);
			break;
		case 2:
			// 正常機台
			m_imgv_mac.setImageResource(R.drawable.machine);
			m_txtv_no.setText(String.valueOf(m_no));
			m_txtv_no.setTextAppearance(m_context, R.style.lobby_machines_no_alive);
			m_txtv_no.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

}
