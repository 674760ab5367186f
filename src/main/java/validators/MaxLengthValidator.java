package validators;

import android.content.Context;

import com.gigcarshare.R;

import validator.Validator;

/** Valid when the value has at most the given number of characters. */
public class MaxLengthValidator extends Validator {

    private final int maxLength;

    public MaxLengthValidator(Context context, int maxLength) {
        super(context.getString(R.string.validation_max_length, maxLength));
        this.maxLength = maxLength;
    }

    @Override
    public boolean isValid() {
        return value.length() <= maxLength;
    }
}
