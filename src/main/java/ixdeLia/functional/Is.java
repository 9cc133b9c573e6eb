/*
 * Varargs membership tests. Matching uses equals through List.contains.
 */
package ixdeLia.functional;

import java.util.Arrays;

public class Is {

    public static <T> boolean in(T val,T...col){
        return Arrays.asList(col).contains(val);
    }
    public static <T> boolean notIn(T val,T...col){
        return !in(val,col);
    }
}
