package ru.zenvino;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.view.GridViewPager;

import ru.zenvino.components.ResponsePagesAdapter;
import ru.zenvino.wearcommons.WearChallenge;

/**
 * Response screen on the watch. MobileEnumMessageService starts it with the challenge in the
 * "challenge" extra, its response already calculated; the adapter's one page shows them.
 */
public class WearEnumResponseActvity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wear_response);
        final GridViewPager pager = (GridViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ResponsePagesAdapter(getFragmentManager(), (WearChallenge) getIntent().getSerializableExtra("challenge")));
    }
}
