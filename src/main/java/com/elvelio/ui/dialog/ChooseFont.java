/*
 * Lists fonts from a string-array resource and, on a tap, returns the chosen font's file name to
 * the caller in the result intent with the font result code.
 */
package com.elvelio.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvelio.R;
import com.elvelio.adapter.FontListAdapter;
import com.elvelio.entity.Font;
import com.elvelio.ui.EditActivity;

import java.util.ArrayList;

public class ChooseFont extends Activity implements AdapterView.OnItemClickListener {
	ListView listFont;
	FontListAdapter fontAdapter;
	ArrayList<Font> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_font);
		listFont = (ListView) findViewById(R.id.listFont);
		loadFonts();

		listFont.setOnItemClickListener(this);
	}

	public void loadFonts() {
		String[] fonts = getResources().getStringArray(R.array.fonts_array);
		list = new ArrayList<Font>();
		for (String s : fonts) {
			// Each entry must be a name and a file name joined by ';'. For example, "Sans;sans"
			// gives the name Sans and the file sans. An entry without ';' makes d[1] throw.
			String[] d = s.split(";");
			Font f = new Font();
			f.setName(d[0]);
			f.setFileName(d[1]);

			list.add(f);
		}

		fontAdapter = new FontListAdapter(this, R.layout.item_font, list);
		listFont.setAdapter(fontAdapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes list, which holds the entries in the array's order, the same order the
		// adapter shows.
		Font font=list.get(position);
		Bundle bundle=new Bundle();
		// File names are stored without an extension, so ".ttf" is appended here. The result
		// carries the file name in the "asset" extra.
		bundle.putString("asset", font.getFileName()+".ttf");
		Intent it=new Intent();
		it.putExtras(bundle);
		setResult(EditActivity.RESULT_FONT_RESOURCE, it);
		finish();
	}
}
