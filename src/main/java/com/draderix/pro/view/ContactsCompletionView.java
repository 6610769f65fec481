/*
 * Token-based recipient field for Person objects, built on TokenCompleteTextView. Each token is
 * drawn from the contact_token layout, typed text that matches no suggestion becomes a Person
 * through defaultObject, and a back key seen before the IME handles it is reported to
 * MessageCompose. setOnBackPressListener must run before any back key arrives, because onKeyPreIme
 * dereferences the listener.
 */
package com.draderix.pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draderix.pro.PersonAdapter.Person;
import com.draderix.pro.R;
import com.draderix.pro.activity.MessageCompose;
import com.tokenautocomplete.TokenCompleteTextView;

public class ContactsCompletionView extends TokenCompleteTextView<Person> {

    MessageCompose listener;

    public ContactsCompletionView(Context context) {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getViewForObject(Person person) {
        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed only to resolve layout params; attachToRoot is false, so the
        // library places the token view itself.
        LinearLayout view = (LinearLayout)l.inflate(R.layout.contact_token, (ViewGroup)getParent(), false);
        ((TextView)view.findViewById(R.id.name)).setText(person.getName());
        ((ImageView)view.findViewById(R.id.image)).setImageBitmap(person.getImage(getContext()));
        return view;
    }

    @Override
    protected Person defaultObject(String completionText) {
        //Guess whether the text is an email address or a name
        int index = completionText.indexOf('@');
        if (index == -1) {
            return new Person(completionText, completionText.replace(" ", "") + "@example.com");
        } else {
            return new Person(completionText.substring(0,index), completionText);
        }
    }

    public void setOnBackPressListener(MessageCompose activity) {
        listener = activity;
    }
    
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Switches the composer's screen mode on back, then still returns the superclass
            // result so the normal back handling runs.
            listener.setScreenMode(true);
        }
        return super.onKeyPreIme(keyCode, event);
    }  

}
