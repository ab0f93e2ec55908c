/*
 * A standalone main program that prints an Android dimension resource file to standard output,
 * with each size at half-unit steps.
 */
package com.zalbezo.xuanyun;

import java.text.DecimalFormat;

public class DminActivity {
    public static void main(String[] args) {
        switch(1) {
            case 1:
                System.out.println("<resources>");
               DecimalFormat df1 = new DecimalFormat("######0.0");
                // Prints txt5 to txt250 as i/2 in sp; for example, i = 5 gives "2.5sp".
                for (int i = 5;i<251;i++){
                    System.out.println("<dimen name=\"txt"+i+"\">"+df1.format(i/2.0)+"sp</dimen>");
                }
                // Prints dim0 to dim1280 as i/2 in dp. The pattern keeps one decimal, so i = 2
                // gives "1.0dp" and i = 1280 gives "640.0dp".
                for (int i = 0;i<1281;i++){
                    double dim = i/2.0;
                    System.out.println("<dimen name=\"dim"+i+"\">"+df1.format(dim)+"dp</dimen>");
                }

                System.out.println("</resources>");
                break;
        }

    }
}
