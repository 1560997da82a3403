/*
 * Wraps a list of MemberInfo items; getItems returns the stored list itself, so callers share it.
 */
package unnamed;

import java.util.ArrayList;

public class MemberListBean {

    private ArrayList<MemberInfo> items;

    public ArrayList<MemberInfo> getItems() {
        return items;
    }


}
