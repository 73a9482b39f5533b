/*
 * Converts LoginSettings to and from an Android Parcel as the loginText string, then the button
 * count, then each button through LoginViewButton$$Parcelable, with -1 in place of the count for a
 * null list. A settings object already in the shared IdentityCollection is written as its key
 * alone, and read returns the stored instance for a known key. InfoModule$$Parcelable calls these
 * static methods directly with its own map.
 */
package com.albelix.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelix.login.LoginViewButton;
import com.albelix.login.LoginViewButton$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LoginSettings$$Parcelable
    implements Parcelable, ParcelWrapper<LoginSettings>
{

    private LoginSettings loginSettings;

    public LoginSettings$$Parcelable(LoginSettings settings) {
        loginSettings = settings;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(loginSettings, parcel, flags, new IdentityCollection());
    }


    public static void write(LoginSettings settings, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(settings);
        if(identity != -1) {
            // Already written: only store a reference to the earlier instance
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(settings));
        // loginText is private, so it is read here by reflection using its field name, and read
        // sets it the same way.
        parcel.writeString(InjectionUtil.getField(String.class, LoginSettings.class, settings, "loginText"));
        if(settings.buttons == null) {
            parcel.writeInt(-1);
            // A null list writes only -1 and stops here, since nothing follows it in the layout.
            return;
        }
        parcel.writeInt(settings.buttons.size());
        LoginViewButton button;
        // Each step fetches the next button in the body and writes it in the update clause,
        // passing the same map so nested objects keep one numbering.
        for(Iterator<LoginViewButton> iterator = settings.buttons.iterator(); iterator.hasNext(); LoginViewButton$$Parcelable.write(button, parcel, flags, identityMap))
            button = iterator.next();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public LoginSettings getParcel() {
        return loginSettings;
    }


    public static LoginSettings read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (LoginSettings)identityMap.get(identity);
        }
        // Reserving the key before the buttons are read keeps the reader's numbering in step with
        // the writer's for nested objects.
        int reservation = identityMap.reserve();
        LoginSettings settings = new LoginSettings();
        identityMap.put(reservation, settings);
        InjectionUtil.setField(LoginSettings.class, settings, "loginText", parcel.readString());
        int size = parcel.readInt();
        ArrayList<LoginViewButton> buttons;
        // A negative count yields a null list rather than an empty one, matching what was written.
        if(size < 0) {
            buttons = null;
        } else {
            buttons = new ArrayList<>(size);
            for(int index = 0; index < size; index++)
                buttons.add(LoginViewButton$$Parcelable.read(parcel, identityMap));

        }
        settings.buttons = buttons;
        identityMap.put(identity, settings);
        return settings;
    }

    public static final Parcelable.Creator<LoginSettings$$Parcelable> CREATOR = new Parcelable.Creator<LoginSettings$$Parcelable>() {
        @Override
        public LoginSettings$$Parcelable createFromParcel(Parcel parcel) {
            return new LoginSettings$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public LoginSettings$$Parcelable[] newArray(int size) {
            return new LoginSettings$$Parcelable[size];
        }
    };


}
