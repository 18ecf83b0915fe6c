package com.symera.cardiobeat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SQLite helper for the saved heart-rate history: one table, registros, holding ppm, fecha and
 * estado per row.
 */
public class DatabaseHandler extends SQLiteOpenHelper{
	
	    // All Static variables
	    // Database Version
	    private static final int DATABASE_VERSION = 1;
	 
	    // Database Name
	    private static final String DATABASE_NAME = "historicoDB";
	 
	    // Records table name
	    private static final String TABLA_REGISTROS = "registros";
	 
	    // Records table column names
	    private static final String KEY_PPM = "ppm";
	    private static final String KEY_FECHA = "fecha";
	    private static final String KEY_ESTADO = "estado";

	    
	    public DatabaseHandler(Context context) {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    }
	 
	    // Creating Tables
	    @Override
	    public void onCreate(SQLiteDatabase db) {
	        // Any schema change here only reaches existing installs if DATABASE_VERSION is raised,
	        // and onUpgrade then drops all saved records.
	        String CREATE_HISTORICO_TABLE = "CREATE TABLE " + TABLA_REGISTROS + 
	        							"(" + 
	        							KEY_PPM + " INTEGER," +
	        							KEY_FECHA + " TEXT," +
	        							KEY_ESTADO + " INTEGER" + 
	        							")";
	        db.execSQL(CREATE_HISTORICO_TABLE);
	    }
	 
	    // Upgrading database
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	        // Drop older table if existed
	        db.execSQL("DROP TABLE IF EXISTS " + TABLA_REGISTROS);
	 
	        // Create tables again
	        onCreate(db);
	    }
	 
	    
	    
	    // Code to add the new Registro
	    public void addRegistro(int ppm, int estado, String fecha) {
	        // The database is not closed after the insert.
	        SQLiteDatabase db = this.getWritableDatabase();
	 
	        ContentValues values = new ContentValues();
	        values.put(KEY_PPM, ppm); // PPM
	        values.put(KEY_FECHA, fecha); // FECHA de peticion
	        values.put(KEY_ESTADO, estado); // ESTADO del pulso
	         
	        // Inserting Row
	        db.insert(TABLA_REGISTROS, null, values);
	    }
	    
	    
	 // Getting all records, newest first
	    public List<ResultadosGuardados> getAllRegistros() {
	        List<ResultadosGuardados> resultados = new ArrayList<ResultadosGuardados>();
	        // Select All Query
	        String selectQuery = "SELECT * FROM " + TABLA_REGISTROS;
	 
	        SQLiteDatabase db = this.getReadableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);
	 
	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	ResultadosGuardados res = new ResultadosGuardados();
	            	// Column indexes follow the CREATE TABLE order (ppm 0, fecha 1, estado 2), so
	            	// estado is read from 2 and fecha from 1; reordering the columns breaks this.
	            	res.setVars(cursor.getInt(0), cursor.getInt(2), cursor.getString(1));
	                // Adding record to list
	                resultados.add(res);
	            } while (cursor.moveToNext());
	        }
	        
	        // return record list
	        db.close();
	        // Rows come back in insertion order, so reversing puts the newest first. An empty
	        // table yields an empty list, not null.
	        Collections.reverse(resultados);
	        return resultados;
	    }
	 

}
