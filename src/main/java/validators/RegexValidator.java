package validators;

import validator.Validator;

/** Valid when the whole value matches the pattern. */
public class RegexValidator extends Validator {

    private final String pattern;

    public RegexValidator(String pattern, String errorMessage) {
        super(errorMessage);
        this.pattern = pattern;
    }

    @Override
    public boolean isValid() {
        return value.matches(pattern);
    }
}
