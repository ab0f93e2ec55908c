package com.zalbezo.xuanyun.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbezo.xuanyun.Activity.LockSmith.LockSmithBranchActivity;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LockSmithFragmentsTest extends ServerTestCase {
    private FragmentActivity host;
    private View tab;

    /** Hosts the tab as MainAct does: a fragment added to a running activity. */
    private void showTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LockSmithFragments fragment = new LockSmithFragments();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        tab = fragment.getView();
    }

    private RecyclerView list(int id) {
        return tab.findViewById(id);
    }

    @Test
    public void listsKeysAndInstrumentsAndOpensATappedBrand() throws Exception {
        signIn();
        showTab();
        waitFor(() -> list(R.id.keyRecyclerView).getVisibility() == View.VISIBLE
                && list(R.id.yibiaogrid).getVisibility() == View.VISIBLE);
        assertEquals(4, list(R.id.keyRecyclerView).getAdapter().getItemCount());
        assertEquals(3, list(R.id.yibiaogrid).getAdapter().getItemCount());
        View tile = list(R.id.yibiaogrid).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("奥迪", ((TextView) tile.findViewById(R.id.recy_item_name)).getText().toString());

        tile.performClick();
        waitFor(() -> true);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LockSmithBranchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("position"));
        assertTrue(next.getStringExtra("autocars").contains("\"id\":\"c1-b1\""));
    }
}
