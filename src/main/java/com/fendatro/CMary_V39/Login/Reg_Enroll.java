/*
 * Drives the member registration form as a polled state machine. Each Enroll_Proc call runs the
 * step stored in m_iEnrollProc, then checks the server reply code and lets GS_Register advance its
 * connection. The steps run 1 to inflate and bind views, 2 to clear the fields, 3 to enable input,
 * and then 0 to idle. Button listeners disable the form and move to 4 while an account or alias
 * check is pending, to 50 while a registration is pending, or back to 3 when input or connectivity
 * fails. A success code saves the account and password, copies them into the shared GS_Join and
 * sets m_iEnrollFin to 1 for the owner to see.
 */
package com.fendatro.CMary_V39.Login;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fendatro.CMary_V39.DataStorage;
import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.R;
import com.fendatro.GS.GS_Join;
import com.fendatro.GS.GS_Register;

/** 註冊會員 */
public class Reg_Enroll {

    // Context
    private Context m_context;
    // GS
    private GS_Join m_GS;
    /**
     * Separate connection object for registration; the constructor gives it the server ip and port
     * from the shared GS_Join.
     */
    private GS_Register m_gsReg;

    // View
    private View m_v_enroll;            // 註冊帳號
    private EditText m_txtv_enroll_acc;           // 帳號
    private EditText m_txtv_enroll_alias;         // 暱稱
    private EditText m_txtv_enroll_pwd;           // 密碼
    private EditText m_txtv_enroll_pwd_chk;       // 密碼
    private EditText m_txtv_enroll_email;         // Email
    private MyImageButton m_ibtn_enroll_inquiry_acc;   // 帳號查詢
    private MyImageButton m_ibtn_enroll_inquiry_alias; // 暱稱查詢
    private MyImageButton m_ibtn_enroll_send;          // 送出
    private RadioGroup m_rg_enroll_sex;           // 性別

    /**
     * Current step: 0 idle, 1 view setup, 2 clear, 3 enable input, 4 wait for a check, 50 wait for
     * registration; it starts at 1 so the first Enroll_Proc call builds the view.
     */
    public int m_iEnrollProc;       // 註冊板proc
    /**
     * Becomes 1 only after a successful registration; nothing in this class resets it.
     */
    public int m_iEnrollFin;        // 註冊板fin

    /**
     * These are copied from the fields when Send is pressed and kept for the success handler, so
     * later edits to the fields do not change what gets saved.
     */
    private String m_szAcc;       // 帳號
    private String m_szPwd;       // 密碼
    private String m_szAlias;     // 暱稱

    private boolean log_show = true;

    public Reg_Enroll(Context context, GS_Join gs) {
        m_context = context;
        m_GS = gs;
        m_gsReg = new GS_Register (m_context);   // GS_Register
        // Must be copied before anything is sent, since GS_Register needs the server address for
        // its connection.
        m_gsReg.m_szIp = m_GS.m_szIp;
        m_gsReg.m_szPort = m_GS.m_szPort;
        m_iEnrollProc = 1;                           // 註冊板proc
        m_iEnrollFin = 0;                            // 註冊板fin
    }

    /** 註冊板proc */
    public void Enroll_Proc (){

        switch (m_iEnrollProc){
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

            // Wait
            case 4:
                Wait ();        break;

            // Wait_Reg
            case 50:
                Wait_Reg ();    break;
        }

        // Runs on every call whatever the step, so a reply code is acted on even while idle. It
        // runs before GS_Proc, so a code set during this call's GS_Proc is handled on the next
        // call.
        Code_Check();

        if (m_gsReg != null){
            m_gsReg.GS_Proc();
        }
    }

    /** Idle */
    private void Idle (){

    }

    /* ---------------------------------------- Enroll ------------------------------------------- */
    /** View_Init */
    private void View_Init (){
        // 設置View
        View_Find();
        View_Set();
        View_Listen();

        m_iEnrollProc = 2;
    }

    /** Initial */
    private void Initial (){
        // 清除
        View_Clear();

        m_iEnrollProc = 3;
    }

    /** User_Enable */
    private void User_Enable(){
        // Reached after clearing or after a failure; moving to step 0 makes the enabling happen
        // once rather than on every poll.
        View_Enable(true);

        m_iEnrollProc = 0;
    }

    /** Wait */
    private void Wait (){
        // Only these m_iLost values end the wait. The flag is reset to 0 so the next wait does not
        // end at once, and step 3 re-enables the form; other outcomes are left to Code_Check.
        if ( m_gsReg.m_iLost == -1 || m_gsReg.m_iLost == 1 || m_gsReg.m_iLost == 2 ){
            m_gsReg.m_iLost = 0;
            m_iEnrollProc = 3;
        }
    }

    /** Wait_Reg */
    private void Wait_Reg (){

    }

    /** 狀態檢查 */
    private void Code_Check (){
        // Failure codes send the form back to step 3 so the user can edit and retry; each handled
        // code is reset to 0 so that it acts only once.
        switch ( m_gsReg.m_iCodeNow){

            case 200201:   //	註冊失敗，帳號已重複!
            case 200236:   //	沒有網路連線!請先開通連線後再進行註冊!
            case 200237:   //	連線失敗!請重新再試一次!
            case 200231:   //	註冊失敗打資料庫出問題。
            case 200232:   //	註冊失敗連不到資料庫。
            case 100012:   //	註冊失敗:不明原因，請重新註冊。
            case 100022:   //	註冊失敗:暱稱重複，重新註冊。

                m_iEnrollProc = 3;
                m_gsReg.m_iCodeNow = 0;
                break;


            /* ---------------------------------- Enroll ---------------------------------------- */
            case 200200:   //	註冊成功GerOK!
                /* ---------------------------------- STORE HERE ---------------------------- */
                Acc_Save();

                // Shares the new credentials with GS_Join for later use; the step stays at 50 with
                // the form disabled, so the next move is up to the owner watching m_iEnrollFin.
                m_GS.m_szUserAcc = m_szAcc;
                m_GS.m_szUserPwd = m_szPwd;
                m_GS.m_szUserAlias = m_szAlias;
                m_iEnrollFin = 1;
                m_gsReg.m_iCodeNow = 0;
                break;
        }
    }

    /** 設置View */
    private void View_Find (){
        // Inflates only once, so repeated setup reuses the same view.
        if (m_v_enroll == null){
            m_v_enroll = LayoutInflater.from(m_context).inflate(R.layout.reg_enroll, null);
        }
        m_txtv_enroll_acc = (EditText)m_v_enroll.findViewById(R.id.edtxt_enroll_acc);
        m_txtv_enroll_alias = (EditText)m_v_enroll.findViewById(R.id.edtxt_enroll_alias);
        m_txtv_enroll_pwd = (EditText)m_v_enroll.findViewById(R.id.edtxt_enroll_pwd);
        m_txtv_enroll_pwd_chk = (EditText)m_v_enroll.findViewById(R.id.edtxt_enroll_pwd_chk);
        m_txtv_enroll_email = (EditText)m_v_enroll.findViewById(R.id.edtxt_enroll_email);
        m_ibtn_enroll_inquiry_acc = (MyImageButton)m_v_enroll.findViewById(R.id.ibtn_enroll_inquiry_acc);
        m_ibtn_enroll_inquiry_alias = (MyImageButton)m_v_enroll.findViewById(R.id.ibtn_enroll_inquiry_alias);
        m_ibtn_enroll_send = (MyImageButton)m_v_enroll.findViewById(R.id.ibtn_enroll_send);
        m_rg_enroll_sex = (RadioGroup)m_v_enroll.findViewById(R.id.rg_enroll_sex);
    }

    /** 設置View */
    private void View_Set (){
        // The form starts disabled; step 3 enables input only after the fields are cleared.
        View_Enable(false);
    }

    /** 開關View */
    public void View_Enable (boolean b){
        Txtv_Enable(b);
        Button_Enable(b);
    }

    /** 開關Txtv */
    private void Txtv_Enable (boolean b){
        m_txtv_enroll_acc.setEnabled(b);
        m_txtv_enroll_alias.setEnabled(b);
        m_txtv_enroll_pwd.setEnabled(b);
        m_txtv_enroll_pwd_chk.setEnabled(b);
        m_txtv_enroll_email.setEnabled(b);
    }

    /** 開關Button */
    private void Button_Enable (boolean b){
        m_ibtn_enroll_inquiry_acc.setEnabled(b);
        m_ibtn_enroll_inquiry_alias.setEnabled(b);
        m_ibtn_enroll_send.setEnabled(b);
        // Each radio button is toggled one by one, since enabling a RadioGroup does not change its
        // children.
        int num = m_rg_enroll_sex.getChildCount();
        for (int i = 0; i < num; i++){
            m_rg_enroll_sex.getChildAt(i).setEnabled(b);
        }
    }

    /** 設置Listener */
    private void View_Listen (){
        m_ibtn_enroll_inquiry_acc.setOnClickListener(Lis_Inquiry);
        m_ibtn_enroll_inquiry_alias.setOnClickListener(Lis_Inquiry);
        m_ibtn_enroll_send.setOnClickListener(Lis_Enroll);
    }

    /** 清除 */
    private void View_Clear (){
        m_txtv_enroll_acc.setText(null);
        m_txtv_enroll_alias.setText("");
        m_txtv_enroll_pwd.setText("");
        m_txtv_enroll_pwd_chk.setText("");
        m_txtv_enroll_email.setText("");
        // Leaves no sex selected, so Enroll_Info_Chk will require a new choice.
        m_rg_enroll_sex.clearCheck();   // 一個也沒選
    }

    /** Add */
    public void Enroll_Add (ViewGroup vg){
        // Needs the view inflated by the first Enroll_Proc call. It moves the view from any other
        // parent first, since a view can have only one parent.
        ViewGroup vg_temp = ((ViewGroup)m_v_enroll.getParent());
        if (vg_temp == null){
            m_GS.Log_Show(log_show, "o", null, " m_v_enroll.getParent() 為 null ");
            vg.addView(m_v_enroll);
        } else if (vg_temp != vg){
            m_GS.Log_Show(log_show, "o", null, " m_v_enroll.getParent() != parent ");
            vg_temp.removeView(m_v_enroll);
            vg.addView(m_v_enroll);
        } else {
            m_GS.Log_Show(log_show, "o", null, " m_v_enroll.getParent() == parent ");
            // 不動作
        }
    }

    /** 送出帳號檢查 */
    private void Send_Acc_Chk (String sz_acc){
        // Without connectivity nothing is sent and step 3 re-enables the form; with it, the
        // channel is set up before the request goes out and step 4 keeps the form disabled until
        // the wait ends.
        if ( m_gsReg.Connectivity_Chk() ) {
            m_gsReg.SocketChannel_Set();
            m_gsReg.Send_User_Acc_Chk(sz_acc);
            m_iEnrollProc = 4;
        } else {
            m_iEnrollProc = 3;
        }
    }

    /** 送出暱稱檢查 */
    private void Send_Alias_Chk (String sz_ali){
        // Same flow as Send_Acc_Chk, applied to the nickname.
        if ( m_gsReg.Connectivity_Chk() ) {
            m_gsReg.SocketChannel_Set();
            m_gsReg.Send_User_Alias_Chk(sz_ali);
            m_iEnrollProc = 4;
        } else {
            m_iEnrollProc = 3;
        }
    }

    /** 密碼檢查 */
    private boolean Pwd_Chk (){
        boolean b = false;

        // Compares the two password fields exactly; for example abc123 against abc124 fails, shows
        // the dialog and returns false.
        if ( m_txtv_enroll_pwd.getText().toString().equals( m_txtv_enroll_pwd_chk.getText().toString() ) ){
            b = true;
        } else {
            AlertDialog.Builder alt_alert = new AlertDialog.Builder(m_context);
            alt_alert.setMessage("密碼錯誤...");
            alt_alert.setCancelable(false);
            alt_alert.setPositiveButton(R.string.dialog_btn_ok, null);
            alt_alert.show();
        }

        return b;
    }

    /** 註冊資料檢查 */
    private boolean Enroll_Info_Chk (){
        boolean b = false;

        // Format checks run in order and stop at the first failure, with no dialog here; the
        // confirm field is format-checked too. Only when all pass are the sex choice and the
        // password match checked, and each shows its own dialog on failure.
        if ( m_GS.AccFormat_Chk( m_txtv_enroll_acc.getText().toString() ) &&
                m_GS.AliasFormat_Chk( m_txtv_enroll_alias.getText().toString() ) &&
                m_GS.PwdFormat_Chk( m_txtv_enroll_pwd.getText().toString() ) &&
                m_GS.PwdFormat_Chk( m_txtv_enroll_pwd_chk.getText().toString() ) &&
                m_GS.EmailFormat_Chk( m_txtv_enroll_email.getText().toString() ) ){

            if ( m_rg_enroll_sex.getCheckedRadioButtonId() != m_rg_enroll_sex.NO_ID ){   // No_ID: -1

                if ( Pwd_Chk() ){
                    // 所有資料確認完成
                    b = true;
                }
            } else {
                AlertDialog.Builder alt_alert = new AlertDialog.Builder(m_context);
                alt_alert.setMessage("請選擇性別...");
                alt_alert.setCancelable(false);
                alt_alert.setPositiveButton(R.string.dialog_btn_ok, null);
                alt_alert.show();
            }

        }
        return b;
    }

    /** 取得性別 */
    private String Str_Sex (){
        // Returns male or female for the two known buttons, and null when none is checked or
        // another button is.
        String sz_sex = null;
        int i = m_rg_enroll_sex.getCheckedRadioButtonId();
        if (i != m_rg_enroll_sex.NO_ID) {   // No_ID: -1
            if (i == R.id.rbtn_male) {
                sz_sex = "male";
            } else if (i == R.id.rbtn_female) {
                sz_sex = "female";
            }
        }
        // > 也有可能為 null
        return sz_sex;
    }

    private void Acc_Save (){
        // Writes to the LoginData store, which Reg_EnrollOk reads the account back from.
        DataStorage dataStorage_LoginData = new DataStorage(m_context, "LoginData");    // Login 資料
        dataStorage_LoginData.saveData("account", m_szAcc);
        dataStorage_LoginData.saveData("password", m_szPwd);
    }

    /* ---------------------------------------- Listener ----------------------------------------- */
    /** 詢問Listener */
    private View.OnClickListener Lis_Inquiry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The form is disabled before any check so a second tap cannot send again; each
            // failing branch below sets step 3 to re-enable it.
            View_Enable(false);

            String sz = null;

            int id = v.getId();
            if (id == R.id.ibtn_enroll_inquiry_acc) {      // 查詢帳號
                sz = m_txtv_enroll_acc.getText().toString();
                if ( m_GS.AccFormat_Chk(sz) ){
                    Send_Acc_Chk(sz);
                } else {
                    m_iEnrollProc = 3;
                }
            } else if (id == R.id.ibtn_enroll_inquiry_alias) {    // 查詢暱稱
                sz = m_txtv_enroll_alias.getText().toString();
                if ( m_GS.AliasFormat_Chk(sz) ){
                    Send_Alias_Chk(sz);
                } else {
                    m_iEnrollProc = 3;
                }
            }

        }
    };

    /** 註冊Listener */
    private View.OnClickListener Lis_Enroll = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The form is disabled at once; a bad form or no connection returns to step 3,
            // otherwise step 50 waits for Code_Check to see the server's reply.
            View_Enable(false);

            // 檢查要註冊的資訊
            if ( Enroll_Info_Chk() ) {
                /* -------------------------------- setting Parameter ------------------------------*/
                m_szAcc = m_txtv_enroll_acc.getText().toString();
                m_szPwd = m_txtv_enroll_pwd.getText().toString();
                m_szAlias = m_txtv_enroll_alias.getText().toString();
                String sz_email = m_txtv_enroll_email.getText().toString();
                // Not null here, since Enroll_Info_Chk already required a checked button, unless
                // that button is neither male nor female.
                String sz_sex = Str_Sex();

                if (m_gsReg.Connectivity_Chk()) {
                    m_gsReg.SocketChannel_Set();
                    m_gsReg.Send_User_Register(m_szAcc, m_szPwd, m_szAlias, sz_email, sz_sex);

                    m_iEnrollProc = 50;
                } else {
                    m_iEnrollProc = 3;
                }
            } else {
                m_iEnrollProc = 3;
            }
        }
    };
}
