/*
 * Single-method callback taking an int position; each implementer decides what an update at that
 * position does.
 */
package com.zenmelia.teamlibrary.adapter;

public interface UpdataUI {
	
	public void doUpdate(int position);
	
	
	
	

}
