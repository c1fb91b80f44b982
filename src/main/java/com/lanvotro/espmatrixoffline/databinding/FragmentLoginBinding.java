/*
 * Holds typed references to the six views of the login layout, each looked up once by id from the
 * root at construction. The binding declares no variables and observes no fields, so the lifecycle
 * methods do nothing, report no pending work and accept no variable.
 */
package com.lanvotro.espmatrixoffline.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvotro.espmatrixoffline.R;

/** As the data binding compiler would write it. */
public class FragmentLoginBinding extends ViewDataBinding {
    public final EditText ssidName;
    public final EditText password;
    public final Button buttonScan;
    public final CheckBox cbSsidManual;
    public final CheckBox cbShowPassword;
    public final Button fakeLogin;

    public FragmentLoginBinding(DataBindingComponent component, View root) {
        // Zero local fields matches onFieldChange, which never has a field to track.
        super(component, root, 0);
        // A view whose id is absent from the root leaves its field null for good, since the fields
        // are final.
        ssidName = root.findViewById(R.id.ssid_name);
        password = root.findViewById(R.id.password);
        buttonScan = root.findViewById(R.id.button_scan);
        cbSsidManual = root.findViewById(R.id.cb_ssid_manual);
        cbShowPassword = root.findViewById(R.id.cb_show_password);
        fakeLogin = root.findViewById(R.id.fake_login);
        // Tags the root with this binding, so the data binding runtime can find the binding again
        // from the view.
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {}

    @Override
    public void invalidateAll() {}

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
