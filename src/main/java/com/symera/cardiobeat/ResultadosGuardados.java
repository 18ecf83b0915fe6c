/*
 * Plain holder for one saved reading (beats per minute, state index, date text); DatabaseHandler
 * fills one per table row through setVars.
 */
package com.symera.cardiobeat;

public class ResultadosGuardados {

	int ppm;
	int estado;
	String fecha;
	
	public ResultadosGuardados(){
		
	}
	public ResultadosGuardados(int ppm, int estado, String fecha){
		this.ppm = ppm;
		this.estado = estado;
		this.fecha = fecha;
	}
	
	public int getPPM(){
		return this.ppm;
	}
	
	public int getEstado(){
		return this.estado;
	}
	
	public String getFecha(){
		return this.fecha;
	}
	
	public void setVars(int ppm, int estado, String fecha){
		this.ppm = ppm;
		this.estado = estado;
		this.fecha = fecha;
	}
}
