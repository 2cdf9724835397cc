/*
 * Checks that ActionEvent.dispatch sends type 1 to onShow, 2 to onSelect and 3 to onHide, while
 * types 0 and 4 call nothing. The recorded order follows the loop over types 0 to 4.
 */
package app.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionEventTest {

    @Test
    public void typesOneToThreeReachTheirListenerMethodOthersNothing() {
        final List<String> calls = new ArrayList<>();
        // Each method records its name, so one list shows both which methods ran and in what
        // order.
        ActionListener listener = new ActionListener() {
            @Override public void onSelect(ActionEvent e) { calls.add("select"); }
            @Override public void onShow(ActionEvent e) { calls.add("show"); }
            @Override public void onHide(ActionEvent e) { calls.add("hide"); }
        };
        for (int type = 0; type <= 4; type++) {
            new ActionEvent(this, type).dispatch(listener);
        }
        assertEquals(Arrays.asList("show", "select", "hide"), calls);
    }
}
