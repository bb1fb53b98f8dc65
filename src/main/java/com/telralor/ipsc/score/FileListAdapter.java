/*
 * Lists files in single-TextView rows, rendered as HTML. Each row shows the file name without its
 * last four characters and, in much smaller type beneath it, the file's parent directory.
 */
package com.telralor.ipsc.score;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;

class FileListAdapter extends ArrayAdapter {
  final ImpExpActivity activity;

  public FileListAdapter(ImpExpActivity activity, Context context, int textViewResourceId, File[] objects) {
    super(context, textViewResourceId, objects);
    this.activity = activity;
  }

  // Customize the row layout so the panel has a subtitle with the path to the
  // file.
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // The cast needs the row layout's root view to be a TextView.
    TextView output = (TextView) super.getView(position, convertView, parent);
    // Reads activity.files rather than the adapter's own items, so that array must line up by
    // position with the one passed in. "Club.mos" shows as "Club", and a name shorter than four
    // characters throws StringIndexOutOfBoundsException.
    output.setText(Html.fromHtml(activity.files[position].getName().substring(0,
        activity.files[position].getName().length() - 4)
        + "<br /><small><small><small>"
        + activity.files[position].getParent() + "</small></small></small>"));
    return output;
  }
}
