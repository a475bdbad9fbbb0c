/*
 * A host screen that shows a title passed in by its route and a three-row list. A row tap either
 * reopens this route for a result, returns the current title to the caller, or opens a web page,
 * and a result coming back replaces the title.
 */
package com.braletor.lmsp.example;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braletor.lmsp.R;
import com.braletor.lmsp.android.usm.component.USMActivity;
import com.braletor.lmsp.android.view.annotation.ViewInject;
import com.braletor.lmsp.android.view.annotation.event.OnItemClick;

import java.util.Collections;

/** The README's example: a host screen on the library (route, injected views, navigation). */
public class ExampleActivity extends USMActivity {
    public static final String ROUTE = "usm://example/list";

    @ViewInject(R.id.title_text)
    private TextView title;
    @ViewInject(R.id.base_list)
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // title and list are used right after this call, so it has to come first; the @ViewInject
        // fields are never assigned anywhere else here.
        setAnnotationContentView(R.layout.tab_base_list);
        // If the route carries no title parameter and get yields null, String.valueOf shows the
        // text "null".
        title.setText(String.valueOf(usmParams.get("title")));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new String[] {"下一页", "选好了", "帮助"}));
    }

    @OnItemClick(R.id.base_list)
    void onRow(AdapterView<?> parent, View row, int position, long id) {
        if (position == 0) {
            openForResult(ROUTE + "?title=下一页", 1);   // this route again; its answer comes back below
        } else if (position == 1) {
            // The "picked" key is the one onActivityResult reads when this screen was opened with
            // request code 1.
            popForResult(RESULT_OK, Collections.<String, Object>singletonMap("picked", title.getText()));
        } else {
            open("https://example.org/help");           // http(s) opens in USMWebActivity
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            title.setText(data.getStringExtra("picked"));
        }
    }
}
