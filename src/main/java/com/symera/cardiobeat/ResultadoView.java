/*
 * Shows a heart-rate reading passed in the launching intent under the key "LPM" and lets the user
 * save it with one of three states. Pressing any state button makes the advice text and save
 * button visible and records the chosen index. Saving writes the reading, the state and the
 * current time through DatabaseHandler, asks MainActivity to open tab 2, and closes the activity.
 * Cancel closes the activity without writing anything.
 */
package com.symera.cardiobeat;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

	public class ResultadoView extends Activity{

		public int ppm = 0;	
		public TextView consejo = null;
		public int LPM = 0;
		/**
		 * Index of the selected state button (0, 1 or 2), saved as the record's estado; it starts
		 * at 0, the same value as the first button.
		 */
		public int currentState = 0;
		public Button bt1 = null;
		public Button bt2 = null;
		public Button bt3 = null;
	    public Button guardar = null;
	    public Button cancelar = null;
	    
	    @Override
		public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.result_activity);
	        
	        Bundle extras = getIntent().getExtras(); 
	        if(extras !=null){
	        	// LPM stays 0 when the intent carries no extras.
	        	LPM = extras.getInt("LPM");
	        }

	        
		       	final ActionBar actionBar = getActionBar();

				// Show the logo in the action bar.
				actionBar.setDisplayUseLogoEnabled(true);
				
				// Remove the app name
				actionBar.setDisplayShowTitleEnabled(false);

		        TextView cLPM = (TextView) this.findViewById(R.id.resultadoLPM);
		        cLPM.setText(MainActivity.intToString(LPM,3) + " LPM");
		        
		        
		      // Each of the three handlers marks only its own button as selected and clears the
		      // other two, so exactly one appears chosen, then stores its index in currentState.
		      bt1 = (Button) this.findViewById(R.id.button1);
		      bt1.setOnClickListener(new View.OnClickListener() {
		  		
		  		@Override
		  		public void onClick(View view) {

		  			showTexto();
		  			bt1.setSelected(true);
		  			bt2.setSelected(false);
		  			bt3.setSelected(false);
					currentState = 0;
		  			
		  		}
		  	});

		      bt2 = (Button) this.findViewById(R.id.button2);
		      bt2.setOnClickListener(new View.OnClickListener() {
		  		
		  		@Override
		  		public void onClick(View view) {

		  			showTexto();
		  			bt1.setSelected(false);
		  			bt2.setSelected(true);
		  			bt3.setSelected(false);
					currentState = 1;		
		  		}
		  	});
		      
		      bt3 = (Button) this.findViewById(R.id.button3);
		      bt3.setOnClickListener(new View.OnClickListener() {
		  		
		  		@Override
		  		public void onClick(View view) {

		  			showTexto();
		  			bt1.setSelected(false);
		  			bt2.setSelected(false);
		  			bt3.setSelected(true);		  
					currentState = 2;
		  		}
		  	});
		      
		        
		        guardar = (Button) this.findViewById(R.id.BotonAceptar);
		      	cancelar = (Button) this.findViewById(R.id.BotonCancelar);
		        
		        // The save button starts fully transparent; showTexto makes it opaque once a state
		        // is picked.
		        guardar.setAlpha(0);
				consejo = (TextView) this.findViewById(R.id.textoConsejo);
		        
		        cancelar.setOnClickListener(new View.OnClickListener() {
			  		
			  		@Override
			  		public void onClick(View v) {
			  			finish();
			  		}
			  	});
		        
		        guardar.setOnClickListener(new View.OnClickListener() {
			  		
			  		@Override
			  		public void onClick(View v) {
			  			guardarInfo();
			  		}
			  	});
	  

		        
		}
	   
	    @Override
	    public void onDestroy(){
	        super.onDestroy();
	        Log.d("NOOOOOOO", "NOOOOOOO");
	    }
	    
	    public void guardarInfo(){
	        DatabaseHandler db = new DatabaseHandler(this);
	    	SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy HH:mm");
	    	String currentDate = df.format(new Date());
	    	// For example, choosing the second button and saving stores estado 1 with the reading
	    	// and a timestamp such as "07/03/14 09:30".
	    	db.addRegistro(LPM, currentState, currentDate);
	    	// Sets the tab MainActivity should show; finish then returns the user to it.
	    	MainActivity.setTargetTab(2);
	    	this.finish();
	    }
	    
	    public void showTexto(){
	    	
	    	AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
	    	fadeInAnimation.setDuration(1000);
            
	    	// Setting alpha to 1 reveals the advice text and save button immediately.
	    	consejo.setAlpha(1);
	    	guardar.setAlpha(1);
	    }


	}
