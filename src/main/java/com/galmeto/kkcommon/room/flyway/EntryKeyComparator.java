/*
 * Orders Map entries by key, ascending, reading each key through toString and parsing it as a
 * decimal int; equal keys give 0. MarqueeRankTexture sorts its highlight ranges with it. A key
 * that does not parse throws NumberFormatException.
 */
package com.galmeto.kkcommon.room.flyway;

import java.util.Comparator;
import java.util.Map;

final class EntryKeyComparator implements Comparator{
		

		final MarqueeRankTexture marqueeRankTexture;
		
		EntryKeyComparator(MarqueeRankTexture marqueeRankTexture) {
			this.marqueeRankTexture = marqueeRankTexture;
		}
		
	    @Override
	    public final int compare(Object obj1,Object obj2){
	        Map.Entry t1=(Map.Entry)obj1;
	        Map.Entry t2=(Map.Entry)obj2;
	        if(Integer.parseInt(t1.getKey().toString())<Integer.parseInt(t2.getKey().toString())){
	            return -1;
	        }   
	        if(Integer.parseInt(t1.getKey().toString())==Integer.parseInt(t2.getKey().toString())){
	            return 0;
	        }else{
	            return 1;
	        }           
	    }
	}
