package travel.activitys;

import android.os.Bundle;

import travel.fragment.register.RegisterFragment;
import travel.laitang.com.travel.R;

/**
 * Hosts the registration steps. RegisterFragment comes first, off the back stack; each step then
 * replaces the previous one in user_register_activity_framelayout and brings its own title bar.
 */
public class UserRegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        // After a re-creation the fragment manager restores the current step itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.user_register_activity_framelayout, new RegisterFragment())
                    .commit();
        }
    }
}
