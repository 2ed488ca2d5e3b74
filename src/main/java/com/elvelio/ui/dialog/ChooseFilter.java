/*
 * Previews the editor's background image under a chosen GPU filter. On confirm it stores the
 * filtered bitmap and the chosen index back into EditActivity. Each entry's index in filters is
 * the list position the user taps, and setFilterByPosition turns that position into a filter on
 * the GPUImageView, where position 0 means no filter over the original bitmap. The filter list is
 * built after the preview is reset to position 0, which works because that branch never reads the
 * list.
 */
package com.elvelio.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.devsmart.android.ui.HorizontalListView;
import com.elvelio.R;
import com.elvelio.adapter.FilterListAdapter;
import com.elvelio.image.filter.GPUImageFilterTools;
import com.elvelio.image.filter.GPUImageFilterTools.FilterType;
import com.elvelio.image.filter.IFSutroFilter;
import com.elvelio.ui.EditActivity;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ChooseFilter extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	GPUImageView imgPreview;
	Bitmap background;
	/**
	 * Index into filters of the filter currently shown; confirm saves it as
	 * EditActivity.CURRENT_FILTER.
	 */
	int filter = 0;
	HorizontalListView filterListView;
	ArrayList<Filter> filters = new ArrayList<Filter>();
	RelativeLayout btConfirm;
	
	GPUImageFilterTools.FilterAdjuster mFilterAdjuster;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_filter);

		btConfirm = (RelativeLayout) findViewById(R.id.btConfirm);
		btConfirm.setOnClickListener(this);
		
		imgPreview = (GPUImageView) findViewById(R.id.imgPreview);

		// This image is replaced at once, because setFilterByPosition(0) below loads
		// ORIGINAL_BACKGROUND_BITMAP.
		background = EditActivity.CURRENT_BACKGROUND_BITMAP;

		imgPreview.setImage(background);

		// The preview opens as filter 0, "Normal", the state that confirming without a tap stores.
		IFSutroFilter mFilter = new IFSutroFilter(this);

		setFilterByPosition(filter);

		mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);

		imgPreview.requestRender();

		setFilterList();
	}

	/**
	 * Order matters: each entry's index must match its position in the horizontal list. Entry 0
	 * must stay the null-typed Normal entry, since setFilterByPosition handles position 0
	 * separately and never reads its type.
	 */
	public void setFilterList() {
		filters.add(new Filter("Normal", null));
		filters.add(new Filter("1977", FilterType.I_1977));
		filters.add(new Filter("Amaro", FilterType.I_AMARO));
		filters.add(new Filter("Brannan", FilterType.I_BRANNAN));
		filters.add(new Filter("Earlybird", FilterType.I_EARLYBIRD));
		filters.add(new Filter("Hefe", FilterType.I_HEFE));
		filters.add(new Filter("Hudson", FilterType.I_HUDSON));
		filters.add(new Filter("Inkwell", FilterType.I_INKWELL));
		filters.add(new Filter("Lomo", FilterType.I_LOMO));
		filters.add(new Filter("LordKelvin", FilterType.I_LORDKELVIN));
		filters.add(new Filter("Nashville", FilterType.I_NASHVILLE));
		filters.add(new Filter("Rise", FilterType.I_RISE));
		filters.add(new Filter("Sierra", FilterType.I_SIERRA));
		filters.add(new Filter("Sutro", FilterType.I_SUTRO));
		filters.add(new Filter("Toaster", FilterType.I_TOASTER));
		filters.add(new Filter("Valencia", FilterType.I_VALENCIA));
		filters.add(new Filter("Walden", FilterType.I_WALDEN));
		filters.add(new Filter("Xproll", FilterType.I_XPROII));
		filters.add(new Filter("Contrast", FilterType.CONTRAST));
		filters.add(new Filter("Sepia", FilterType.SEPIA));
		filters.add(new Filter("Vignette", FilterType.VIGNETTE));
		filters.add(new Filter("ToneCurve", FilterType.TONE_CURVE));
		filters.add(new Filter("Lookup", FilterType.LOOKUP_AMATORKA));

		showFilterList();
	}

	public void setFilterByPosition(int position) {
		// The field is set first. Inside the if block, filter names the local GPUImageFilter,
		// which shadows the field.
		filter = position;
		// For a positive position such as 3, filters.get(3) is Brannan, and its type becomes a GPU
		// filter over whatever image is loaded. A position past the end of the list throws.
		if (filter > 0) {
			Filter f = filters.get(position);
			GPUImageFilter filter = GPUImageFilterTools.createFilterForType(
					this, f.getType());
			imgPreview.setFilter(filter);
			imgPreview.requestRender();
		} else {
			// CURRENT_BACKGROUND_BITMAP may already hold a filtered image saved by an earlier
			// confirm, so Normal switches to the original to show it without any filter.
			imgPreview.setImage(EditActivity.ORIGINAL_BACKGROUND_BITMAP);

			// Pass-through shaders: show the original image unfiltered
			imgPreview
					.setFilter(new GPUImageFilter(
							"attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
							"varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}"));
			imgPreview.requestRender();
		}
	}

	public void showFilterList() {
		// With no entries, the view is left without an adapter.
		if (filters.size() == 0)
			return;
		// The adapter is created and wired only once, while filterListView is still null.
		if (filterListView == null) {
			filterListView = (HorizontalListView) findViewById(R.id.filterListView);
			FilterListAdapter adapter = new FilterListAdapter(this,
					R.layout.item_filter, filters);
			filterListView.setAdapter(adapter);
			filterListView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btConfirm:
			// Renders the image through the active filter.
			Bitmap bmp = imgPreview.getBitmapWithFilterApplied();
			EditActivity.CURRENT_BACKGROUND_BITMAP = bmp;
			// The saved index is the tapped list position, so 0 means Normal.
			EditActivity.CURRENT_FILTER = filter;
			Intent it = new Intent();
			setResult(EditActivity.RESULT_FILTER, it);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		setFilterByPosition(position);
	}

	/**
	 * Pairs a display name with its filter type; the type is null only for Normal.
	 */
	public class Filter {
		private String name;
		private FilterType type;

		public Filter(String name, FilterType type) {
			this.setName(name);
			this.setType(type);
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public FilterType getType() {
			return type;
		}

		public void setType(FilterType type) {
			this.type = type;
		}
	}
}
