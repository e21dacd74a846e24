/*
 * Handles reminder row taps. With no slide menu open, a tap from position 1 up to the adapter
 * count plus one clicks the stored alter button, if a row was opened. With a menu open, the tap
 * only marks the list closed.
 */
package com.cyvomex.assist.ui;

import android.view.View;
import android.widget.AdapterView;

class RemindItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    private final RemindFragment owner;
    RemindItemClickListener(RemindFragment owner){
    	this.owner = owner;
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(owner.listView.isClosed()){
  		  if(position == 0){
  			  
  		  }else if(position <= (owner.adapter.getCount() + 1)){
  			  if(owner.alterButton != null){
  				  owner.alterButton.performClick();
  			  }
  			  
  		  }
  		  }else{
  			owner.listView.setClosed();
  		  }
	}
}
