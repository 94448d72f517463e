/*
 * Shows a rating on a RatingBar after snapping its first decimal digit. Digits 1 to 4 become 3,
 * digits 6 to 9 become 7, and 0 and 5 stay as they are.
 */
package com.jalrodex.ieltstone.utils;

import android.widget.RatingBar;

import com.jalrodex.spoken.tools.Logger;

public class RatingBarUtils {

    public static void setRating(RatingBar bar,float rating){
        float rate;
        int shiwei;
        int gewei;

        if(bar!=null){
            // For example, 3.2 gives 32, tens 3 and units 2, so units become 3 and the rate is
            // 3.3. 3.8 gives 3.7, and 3.5 stays 3.5. The int cast drops any further digits.
            float ratingTemp = (rating)*10;
            int ratingInteger = (int) ratingTemp;

            shiwei =  ratingInteger /10 ;
            gewei = ratingInteger%10;
            if (gewei > 0 && gewei < 5){
                gewei = 3 ;
            }else if (gewei > 5 && gewei<= 9){
                gewei = 7 ;
            }
            rate =(float) (shiwei*10+gewei)/10;
            Logger.d("rate", rate+"rate");

            bar.setRating(rate);
        }else{
            Logger.d("RatingBar is null", "msg");
        }



    }
}
