package com.android.dialer.speeddial;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.appcompat.app.AppCompatActivity;

import app.core.dialer.common.concurrent.ExecutorsComponent;
import app.core.dialer.common.concurrent.ExecutorsImpl;
import app.speeddial.favorites.AddFavoriteFailureHandler;

/** Picks a contact and stars it, which adds it to the speed dial tab's favorites. */
public class AddFavoriteActivity extends AppCompatActivity {
    private static final int PICK_CONTACT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_CONTACT || resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        Uri contact = data.getData();
        Context context = getApplicationContext();
        ((ExecutorsImpl) ExecutorsComponent.get(context).executors())
                .createUiTaskBuilder(getSupportFragmentManager(), "addFavorite", input -> {
                    ContentValues values = new ContentValues();
                    values.put("starred", 1);
                    return context.getContentResolver().update(contact, values, null, null);
                })
                .onSuccess(result -> finish())
                .onFailure(new AddFavoriteFailureHandler(this))
                .build()
                .execute(null);
    }

    /** Starring a picked contact failed: a fault of the app, which stops with the cause. */
    public void onAddFailure(Throwable error) {
        throw new RuntimeException("Failed to add a favorite", error);
    }
}
