package org.pelrirel.elmaz.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.pelrirel.elmaz.R;

/**
 * Holds the views of one user cell; in other rows (such as ads) the fields stay null.
 */
public class UserViewHolder extends RecyclerView.ViewHolder {
    protected ImageView photo;
    protected TextView name;
    protected TextView info;
    protected View online;

    public UserViewHolder(View itemView) {
        super(itemView);
        // findViewById gives null for ids the row's layout lacks, so rows like ads leave these
        // fields null.
        photo = (ImageView) itemView.findViewById(R.id.user_photo);
        name = (TextView) itemView.findViewById(R.id.user_name);
        info = (TextView) itemView.findViewById(R.id.user_info);
        online = itemView.findViewById(R.id.user_online);
    }
}
