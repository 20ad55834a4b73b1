package com.garrino.examen.presentation.quiz;

import static com.garrino.examen.TestSupport.click;
import static com.garrino.examen.TestSupport.views;
import static com.garrino.examen.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garrino.examen.BaseApplication;
import com.garrino.examen.R;
import com.garrino.examen.data.entity.repository.UserDataRepository;
import com.garrino.examen.presentation.ui.view.answer.AnswerMissingText;
import com.garrino.examen.presentation.ui.view.answer.AnswerSelectableView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import io.reactivex.Single;

/** What the quiz and training tests share: answering, dialogs, the network, a paid user. */
final class QuizScreens {

    private static NetworkInfo online;

    private QuizScreens() {
    }

    /** The answer views of that type the quiz screen shows, once there are some. */
    static <T extends View> List<T> answerViews(Activity quiz, Class<T> type) {
        waitFor(() -> !views(quiz.findViewById(R.id.fragmentContainer), type).isEmpty());
        return views(quiz.findViewById(R.id.fragmentContainer), type);
    }

    static void choose(Activity quiz, String answer) {
        for (AnswerSelectableView choice : answerViews(quiz, AnswerSelectableView.class)) {
            if (answer.contentEquals(choice.<TextView>findViewById(R.id.text_answer).getText())) {
                choice.performClick();
                return;
            }
        }
        throw new AssertionError(answer);
    }

    /** Taps the gap, then the answer in the list the quiz screen shows. */
    static void pick(Activity quiz, int gap, String answer) {
        answerViews(quiz, AnswerMissingText.class).get(gap).performClick();
        click(quiz.findViewById(R.id.recycler_answers), answer);
    }

    /** The quiz screen's button, once an answer is given: it validates the answer. */
    static void validate(Activity quiz) {
        View button = quiz.findViewById(R.id.next_question);
        waitFor(button::isEnabled);
        button.performClick();
        waitFor(() -> true);
    }

    /** "Question n/total" of the quiz screen. */
    static String position(Activity quiz) {
        waitFor(() -> ((TextView) quiz.findViewById(R.id.quiz_position)).length() > 0);
        return ((TextView) quiz.findViewById(R.id.quiz_position)).getText().toString();
    }

    /** The dialog of that type the activity or one of its fragments shows, or null. */
    static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        return dialog(activity.getSupportFragmentManager(), type);
    }

    /** Waits for the dialog of that type, and returns its content. */
    static View awaitDialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
        waitFor(() -> dialog(activity, type) != null);
        return dialog(activity, type).getDialog().getWindow().getDecorView();
    }

    /** Runs a draw pass: the gap views write the correction they show while drawing. */
    static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888)));
    }

    static void setOnline(boolean isOnline) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (online == null) online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(isOnline ? online : null);
    }

    /**
     * Test code only: the signed-in user gets a paid role, as the sign-in service would grant it
     * (the user repository answers premium). Nothing in the app or the stand-ins does that.
     */
    static void paidUser() {
        try {
            Field repository = BaseApplication.class.getDeclaredField("userRepository");
            repository.setAccessible(true);
            repository.set(RuntimeEnvironment.getApplication(), new UserDataRepository() {
                @Override
                public Single<Boolean> isPremium() {
                    return Single.just(true);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends DialogFragment> T dialog(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) return type.cast(fragment);
            if (fragment.isAdded()) {
                T child = dialog(fragment.getChildFragmentManager(), type);
                if (child != null) return child;
            }
        }
        return null;
    }
}
