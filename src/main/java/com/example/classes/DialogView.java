/*
 * A View that inflates a dialog layout and keeps its message TextView, so callers can set the
 * displayed text through setMessageText.
 */
package com.example.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.textapp.R;

public class DialogView extends View {

    private Context context;
    private TextView Message;

    public DialogView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflation uses a null parent, so the layout gets no parent view here and is reached
        // only through Message.
        View view = inflater.inflate(R.layout.activity_dialogview, null);
        Message = (TextView) view.findViewById(R.id.MessageText);
    }

    public void setMessageText(String message) {
        // This updates the TextView found at construction; Message is set in the only constructor,
        // so it is null only if the layout lacks that id.
        Message.setText(message);
    }
}
