/*
 * Handles collection row taps. With no slide menu open, a tap past position 0 and below the
 * adapter count plus one clicks the stored alter button, if a row was opened. With a menu open,
 * the tap only marks the list closed.
 */
package com.cyvomex.assist.ui;

import android.view.View;
import android.widget.AdapterView;

class CollectItemClickListener implements AdapterView.OnItemClickListener {
    private final CollectFragment owner;
    CollectItemClickListener(CollectFragment owner){
    	this.owner = owner;
    }
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long arg3) {
		if(owner.listView.isClosed()){
  		  if(position == 0){
  			  
  		  }else if(position < (owner.collectAdapter.getCount() + 1)){
  			  if(owner.alterButton != null){
  				  owner.alterButton.performClick();
  			  }
  			  
  		  }
  		  }else{
  			owner.listView.setClosed();
  		  }
  		
	
	}

}
