/*
 * Builds an information screen from code. Two tables defined in the about layout each receive a
 * heading row and a body row: one holds the about string resource and the other holds the terms
 * text kept in a field. onCreate creates a shared set of layout parameters first, because every
 * row and text view that addRow builds reuses them. After the tables are filled, a runnable adds
 * an ad view to the front of the footer layout.
 */
package com.ixvevel.ipl.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalmeLia.ConverseAd;
import com.ixvevel.ipl.util.Base;

public class About extends Base {
	
	/**
	 * Both tables come from the about layout, so they stay null until setContentView has run in
	 * onCreate.
	 */
	private TableLayout tblAbout,tblTC;
	private ViewGroup.LayoutParams param,paramValue,paramName;
	TableLayout.LayoutParams tableRowParams;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.about);
		tblAbout=(TableLayout)findViewById(R.id.tblAbout);
		tblTC=(TableLayout)findViewById(R.id.tblDisclaimer);
		
		// FILL_PARENT width lets each row span the whole table, and the one-pixel bottom margin
		// leaves a thin gap between consecutive rows.
		tableRowParams=new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tableRowParams.setMargins(0, 0, 0, 1);
	
		// Weight 1 makes the single cell in each row take the row's spare width, so a centered
		// heading sits in the middle of the row.
		paramValue=new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		paramName=new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
	
		// The resource is passed as a CharSequence, so any styling in the string resource is kept
		// in the text view.
		addRow(tblAbout,"About",getResources().getText(R.string.about));
		// strTC2 is set by an instance field initializer, so it already holds its text when
		// onCreate runs, even though it is declared below.
		addRow(tblTC,"Terms and Conditions",strTC2);
		
		// Called from onCreate on the UI thread, runOnUiThread runs the runnable at once rather
		// than queueing it, so the footer already holds the ad when onCreate returns.
		runOnUiThread(runAdd);
		
		
	}
	
	
	
	private String strTC2="Your usage of this DLF IPL-Indiatimes application (\"Application\")is subject to acceptance of these terms and conditions (\"Term\") by you. "
			+"If you do not agree with these Terms, please do not use this Application.  "
			+"TIL reserve the right to modify the Terms at any time without any prior notice, therefore your usage of Application after modification shall be deemed acceptance of modified Terms.\n\n"
			+"All intellectual property rights in the material presented on the Application are the property of TIL or its third party partners. "
			+"TIL does not control any third party content, does not endorse or guarantee the accuracy, reliability, integrity, legality or quality of such content, products or services.\n\n"
			+"You agree that you will not use the Application for any purpose that is unlawful or prohibited and in any manner that could damage, disable, "
			+"overburden, or impair any TIL\u2019s server, or the network(s) connected to any TIL server, or interfere with any other party's use and enjoyment of any services.\n\n"
			+"You shall not delete from the Application any legal notices, disclaimers, or proprietary notices or modify any logos "
			+"that you do not own or carry out any \"denial of service\" (DoS, DDoS) or any other harmful attacks on application.\n\n"
			+"This Application may have certain links which may lead to resources located on third party\u2019s server which may contain TIL\u2019s marks or logos, "
			+"however same are independent from TIL and not under its control.  TIL, therefore accepts no responsibility or liability due to your use of such third party contents. "
			+"TIL provides the Application on an 'as-is,' 'with all probable faults' and 'as available\u2019 basis.  "
			+"All warranties including without limitation, the implied warranties of merchantability, fitness for a "
			+"particular purpose, for the title and non-infringement are disclaimed and excluded.\n\n"
			+"TIL, its affiliates and associates shall not be liable, at any time for any, direct, indirect, punitive, "
			+"incidental, special, consequential, damages arising out of or in any way connected with the use of Application. "
			+"TIL reserves its right to refuse service, restrict, and/or suspend your access to Application without any prior notice. "
			+"You agree to defend, indemnify and hold harmless TIL, its affiliates and its associates from and against "
			+"all claims and expenses arising out of your use/misuse of the Application.\n\n"
			+"TIL may contact you to know your experience about the use of this Application or for notifying you for the services offered by TIL. "
			+"By submitting your email id and mobile number, "
			+"you consent to our using the email address, to send you Service-related notices, including among other things "
			+"notices required by law, in lieu of postal mail and mobile text messages "
			+"irrespective of your registration on do not call (\u201cDNC\u201d) with any authority.\n\n"
			+"In case of a copyright infringement, please notify us by e-mail to legal@publisher.example and we will use all commercially reasonable "
			+"efforts to promptly determine and resolve the issue.\n\n"
			+"Any dispute due to usage of this application shall be subject to the laws of India and exclusive jurisdiction of courts at New Delhi and must be raised "
			+"within three months after the cause of action arises. Use of the Application shall be subject to any restrictions imposed by BCCI. "
			+"For more details on the restrictions, please contact us at support@publisher.example .";
	
	/**
	 * Appends two rows to tbl, first the centered heading in the heading style and then the body
	 * text in the small style. Calling it twice on one table stacks another pair below the first.
	 */
	public void addRow(TableLayout tbl,String name, CharSequence Value){
		TableRow tr=new TableRow(this);
		tr.setLayoutParams(tableRowParams);
	
		
		TextView tvName=new TextView(this);
		tvName.setGravity(Gravity.CENTER);
		tvName.setText(name);
		tvName.setTextAppearance(this, R.style.textHeading);
		tvName.setLayoutParams(paramName);
		tr.addView(tvName);
		
		// The heading row is added before the body row is built, which keeps the heading above its
		// body in the table.
		tbl.addView(tr);
		
		TableRow tr2=new TableRow(this);
		tr2.setLayoutParams(tableRowParams);
		
		TextView tvValue= new TextView(this);
		tvValue.setText(Value);
		tvValue.setTextAppearance(this, R.style.textSmall);
		tvValue.setLayoutParams(paramValue);
		tr2.addView(tvValue);
		// Only the body row gets five pixels of padding on each side, while the heading row stays
		// flush.
		tr2.setPadding(5, 5, 5, 5);
		tbl.addView(tr2);
	}


	/**
	 * Needs setContentView to have run, because findViewById looks up the footer in the current
	 * layout and the cast assumes it is a LinearLayout.
	 */
	Runnable runAdd=new Runnable(){
		public void run(){
			ConverseAd obConverseAd=new ConverseAd(About.this,"47","73");
			// Index 0 places the ad before any views the footer layout already contains.
			obConverseAd.setHorizontalGravity(Gravity.CENTER);
			((LinearLayout)findViewById(R.id.footer)).addView(obConverseAd,0);
		}
	};

	
	
}
