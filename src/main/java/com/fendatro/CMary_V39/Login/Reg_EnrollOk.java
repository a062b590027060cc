/*
 * Shows the result page after a successful registration, with the new account, the nickname and a
 * button to continue. EnrOk_Proc is polled like the enroll form. Step 1 inflates the view and
 * binds the button while it is disabled, step 2 fills the account from the LoginData store and the
 * alias from GS_Join, step 3 enables the button, and 0 then idles. Pressing the button sets
 * m_iEnrOkFin to 1, which the owner reads to move on.
 */
package com.fendatro.CMary_V39.Login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatro.CMary_V39.DataStorage;
import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.R;
import com.fendatro.GS.GS_Join;

/** 註冊會員 */
public class Reg_EnrollOk {

    // Context
    private Context m_context;

    // View
    private View m_v_enrok;                     // 註冊Ok帳號
    private TextView m_txtv_enrollok_acc;       // 帳號
    private TextView m_txtv_enrollok_alias;     // 暱稱
    private TextView m_txtv_enrollok_member;    // 會員等級
    private MyImageButton m_ibtn_enrollok_game; // 遊戲

    public int m_iEnrOkProc;         // 註冊Ok板proc
    public int m_iEnrOkFin;          // 註冊Ok板fin
    /**
     * Set once the labels are filled; until then the button click is ignored.
     */
    public boolean m_bIni;           // 註冊Ok是否完成

    // GS
    private GS_Join m_GS;

    /**
     * Starting at step 1 means Enroll_Add must not be called before the first EnrOk_Proc call,
     * because the view is inflated there.
     */
    public Reg_EnrollOk(Context context, GS_Join gs) {
        m_context = context;
        m_GS = gs;

        m_bIni = false;
        m_iEnrOkProc = 1;                           // 註冊Ok板proc
        m_iEnrOkFin = 0;                            // 註冊Ok板fin
    }

    /** 註冊Ok板proc */
    public void EnrOk_Proc (){

        switch (m_iEnrOkProc){
            // Idle
            case 0:
                Idle ();    break;

            // View_Init
            case 1:
                View_Init ();   break;

            // Initial
            case 2:
                Initial ();     break;

            // User_Enable
            case 3:
                User_Enable();  break;
        }
    }

    /** Idle */
    private void Idle (){

    }

    /** View_Init */
    private void View_Init (){
        // 設置View
        View_Find();
        View_Listen();

        m_iEnrOkProc = 2;
    }

    /** Initial */
    private void Initial (){
        DataStorage dataStorage_LoginData = new DataStorage(m_context, "LoginData");    // Login 資料
        // Reads the account that Reg_Enroll saved on success, so this must run after that save.
        m_txtv_enrollok_acc.setText(dataStorage_LoginData.getData("account"));
        // The alias comes from GS_Join rather than from storage; Reg_Enroll copies it there on
        // success.
        m_txtv_enrollok_alias.setText(m_GS.m_szUserAlias);

        m_bIni = true;

        m_iEnrOkProc = 3;
    }

    /** User_Enable */
    private void User_Enable(){
        Button_Enable(true);

        m_iEnrOkProc = 0;
    }

    /** 設置View */
    private void View_Find (){
        if (m_v_enrok == null){
            m_v_enrok = LayoutInflater.from(m_context).inflate(R.layout.reg_enroll_ok, null);
        }
        m_txtv_enrollok_acc = (TextView)m_v_enrok.findViewById(R.id.txtv_enrollok_acc);
        m_txtv_enrollok_alias = (TextView)m_v_enrok.findViewById(R.id.txtv_enrollok_alias);
        m_txtv_enrollok_member = (TextView)m_v_enrok.findViewById(R.id.txtv_enrollok_member);
        m_ibtn_enrollok_game = (MyImageButton)m_v_enrok.findViewById(R.id.ibtn_enrollok_game);
    }

    /** 設置Listener */
    private void View_Listen(){
        // The button starts disabled and only step 3 enables it, after the labels are set.
        Button_Enable(false);

        m_ibtn_enrollok_game.setOnClickListener(Lis_Game);
    }

    /** 開關Button */
    private void Button_Enable (boolean b){
        m_ibtn_enrollok_game.setEnabled(b);
    }

    /** Add */
    public void Enroll_Add (ViewGroup vg){
        // Moves the view from any other parent, since a view can have only one; with the same
        // parent nothing changes.
        ViewGroup vg_temp = ((ViewGroup)m_v_enrok.getParent());
        if (vg_temp == null){
            vg.addView(m_v_enrok);
        } else if (vg_temp != vg){
            vg_temp.removeView(m_v_enrok);
            vg.addView(m_v_enrok);
        }
    }

    /* ---------------------------------------- Listener ----------------------------------------- */
    /** 安裝Listener */
    private View.OnClickListener Lis_Game = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Ignores a click before Initial has run; disabling the button first means repeated
            // taps do nothing more.
            if ( m_bIni ){
                Button_Enable(false);

                // Finish
                m_iEnrOkFin = 1;
            }

        }
    };
}
