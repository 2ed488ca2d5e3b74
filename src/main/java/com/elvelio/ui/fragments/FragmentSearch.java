/*
 * Uses the "news" filter plus a keyword passed to the base class, which sends it as each request's
 * query; the no-argument constructor leaves the keyword null, so no query is sent.
 */
package com.elvelio.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentSearch extends FragmentBase {
    public FragmentSearch() {}

    public FragmentSearch(String keyword){
        super(keyword);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        REQUEST_TYPE = "news";
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
