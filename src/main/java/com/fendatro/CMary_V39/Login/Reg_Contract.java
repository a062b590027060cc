/*
 * Shows a contract page in a WebView with agree and disagree buttons and reports the user's choice
 * through m_iContractFin. Both buttons stay disabled until the page loaded by Contract_Url has
 * finished, so no choice can be made before the text is shown. A click disables both buttons again
 * and sets the flag to 1 for agree or -1 for disagree. The owner attaches the view with
 * Contract_Add and reads m_iContractFin, which stays 0 until a button is pressed.
 */
package com.fendatro.CMary_V39.Login;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.CMary_V39.MyImageButton;
import com.fendatro.CMary_V39.R;

public class Reg_Contract {
    private Context m_context;

    private View m_v_contract;
    private WebView m_wv_contract;
    private MyImageButton m_ibtn_contract_agree;
    private MyImageButton m_ibtn_contract_disagree;

    /**
     * 0 means no answer yet, 1 agree, -1 disagree; the constructor sets it to 0 and View_Init does
     * not reset it.
     */
    public int m_iContractFin;

    private boolean m_bLog = false;

    public Reg_Contract(Context context) {
        m_context = context;
        m_iContractFin = 0;
        View_Init();
    }

    /* ------------------------------------------- Init ------------------------------------------ */
    /** Initial */
    public void View_Init(){

        // Cleared so that a fresh page load is awaited; the WebViewClient sets it back to true
        // when loading ends.
        m_bPageFin = false;

        // 尋找View
        View_Find ();
        // 設置View
        View_Set();
        // 設置Listener
        View_Listen();
    }

    /** 尋找View */
    private void View_Find (){
        // Inflates only once; later calls reuse the same view and only look its children up again.
        if (m_v_contract == null){
            m_v_contract = LayoutInflater.from(m_context).inflate(R.layout.reg_contract, null);
        }
        m_wv_contract = (WebView)m_v_contract.findViewById(R.id.wv_contract);
        m_ibtn_contract_agree = (MyImageButton)m_v_contract.findViewById(R.id.ibtn_contract_agree);
        m_ibtn_contract_disagree = (MyImageButton)m_v_contract.findViewById(R.id.ibtn_contract_disagree);
    }

    /** 設置View */
    private void View_Set (){
        Button_Enable(false);

        // A color value of 0 is fully transparent, so the layout behind the WebView shows through
        // the page.
        m_wv_contract.setBackgroundColor(0);
        WebSettings webSettings = m_wv_contract.getSettings();
        webSettings.setJavaScriptEnabled(true);
        m_wv_contract.setWebChromeClient(new WebChromeClient());
        // This client is what enables the buttons when a page finishes loading.
        m_wv_contract.setWebViewClient(wvc);
    }

    public void Button_Enable(boolean b){
        m_ibtn_contract_agree.setEnabled(b);
        m_ibtn_contract_disagree.setEnabled(b);
    }

    /** 設置Listener */
    private void View_Listen(){
        m_ibtn_contract_agree.setOnClickListener(Lis_Contract);
        m_ibtn_contract_disagree.setOnClickListener(Lis_Contract);
    }

    public void Contract_Add(ViewGroup vg){
        // Adds the view only when it has no parent; if it already sits in any group, this call
        // does nothing.
        if (m_v_contract.getParent() == null){
            vg.addView(m_v_contract);
        }
    }

    public void Contract_Url(String url){
        // Loading the page is what later enables the buttons through onPageFinished.
        m_wv_contract.loadUrl(url);
    }

    public boolean m_bPageFin;
    private WebViewClient wvc = new WebViewClient (){
        @Override
        public void onPageFinished(WebView view, String url)
        {
            if (m_bLog) Log.i(null, " contract onPageFinished ");
            super.onPageFinished(view, url);

            m_bPageFin = true;
            // Runs for each finished page, so every load re-enables both buttons, even after a
            // click has disabled them.
            Button_Enable(true);
        }
    };

    /* ---------------------------------------- Listener ----------------------------------------- */
    /** 回覆Listener */
    private View.OnClickListener Lis_Contract = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Both buttons are disabled first, so only one answer is recorded per page load.
            Button_Enable(false);

            int id = v.getId();
            if (id == R.id.ibtn_contract_agree) {   // 同意
                m_iContractFin = 1;

                if (m_bLog) Log.i(null, " agree ");

            } else if (id == R.id.ibtn_contract_disagree) {   // 不同意
                m_iContractFin = -1;

                if (m_bLog) Log.i(null, " disagree ");
            }
        }
    };

}
