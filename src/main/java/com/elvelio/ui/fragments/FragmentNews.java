/*
 * Lists statuses with the "news" filter by setting the shared static request type before the base
 * class builds its view and sends its first request.
 */
package com.elvelio.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentNews extends FragmentBase {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        REQUEST_TYPE = "news";
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
