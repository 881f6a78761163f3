// Stand-in for FishBun's intent keys: m is the result extra, an ArrayList<String> of picked paths.
package com.sangcomz.fishbun.d;

public class a {
    public static final String m = "com.sangcomz.fishbun.paths";
}
