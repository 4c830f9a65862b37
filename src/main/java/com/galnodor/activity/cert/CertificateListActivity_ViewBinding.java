/*
 * Connects CertificateListActivity's selfRecyclerView field to the layout view with id
 * selfRecyclerView and later clears it. The one-argument constructor searches the window's decor
 * view; unbind nulls both the field and the stored target.
 */
package com.galnodor.activity.cert;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnodor.R;

public class CertificateListActivity_ViewBinding implements Unbinder {

    private CertificateListActivity target;

    public CertificateListActivity_ViewBinding(CertificateListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CertificateListActivity_ViewBinding(CertificateListActivity target, View source) {
        this.target = target;
        target.selfRecyclerView = Utils.findRequiredViewAsType(source, R.id.selfRecyclerView, "field 'selfRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CertificateListActivity target = this.target;
        // target becomes null on the first unbind, so a second call fails here instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.selfRecyclerView = null;
    }
}
