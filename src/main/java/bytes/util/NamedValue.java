package bytes.util;

/**
	 * Pairs a name with a value.
	 */
public class NamedValue<T> {
		public String name;
		public T value;

		public NamedValue(String name) {
			this(name, null);
		}
		
		public NamedValue(String name, T value) {
			this.name = name;
			this.value = value;
		}
	}
