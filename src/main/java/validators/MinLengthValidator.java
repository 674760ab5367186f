package validators;

import android.content.Context;

import com.gigcarshare.R;

import validator.Validator;

/** Valid when the value has at least the given number of characters. */
public class MinLengthValidator extends Validator {

    private final int minLength;

    public MinLengthValidator(Context context, int minLength) {
        super(context.getString(R.string.validation_min_length, minLength));
        this.minLength = minLength;
    }

    @Override
    public boolean isValid() {
        return value.length() >= minLength;
    }
}
