/*
 * Checks that InstructionListAdapter binds an ArticleListItem's title, release time and click
 * count to the row's views, with a label before the clicks, and that a null list gives a count of
 * zero.
 */
package net.quamebex.teenagers.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.ArticleListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstructionListAdapterTest {

    @Test
    public void rowShowsTheItemThroughTheCommittedLayoutIds() {
        ArticleListItem item = new ArticleListItem();
        item.setCt_title("Spring songs");
        item.setRelease_time("2026-03-01");
        item.setClicks("12");
        InstructionListAdapter adapter = new InstructionListAdapter(RuntimeEnvironment.getApplication(),
                Collections.singletonList(item));

        // A null convertView makes the adapter build a fresh row instead of reusing one.
        View row = adapter.getView(0, null, null);

        assertEquals("Spring songs", ((TextView) row.findViewById(R.id.tvListTitle)).getText().toString());
        assertEquals("2026-03-01", ((TextView) row.findViewById(R.id.tvListDate)).getText().toString());
        assertEquals("播放次数：12", ((TextView) row.findViewById(R.id.tvListClicks)).getText().toString());
        // A null list counts as empty rather than failing in getCount.
        assertEquals(0, new InstructionListAdapter(RuntimeEnvironment.getApplication(), null).getCount());
    }
}
