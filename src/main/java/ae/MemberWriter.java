/*
 * Turns a class member into its binary form from a name, a descriptor and an optional signature,
 * stored as the int values that pool.D returns. Annotations, type annotations and extra attributes
 * arrive through the overridden callbacks. Each kind is kept as its own linked chain, whose head
 * is replaced on every call. computeSize and put read the same fields: the size counts what put
 * writes, and both treat a zero signatureIndex as having no signature.
 */
package ae;

final class MemberWriter extends z_2 {

  private final c0_2 pool;
  private b_2 visibleAnnotations;
  private b_2 invisibleAnnotations;
  private b_2 visibleTypeAnnotations;
  private b_2 invisibleTypeAnnotations;
  private c_2 attributes;

  MemberWriter(final c0_2 pool,
      final String name, final String desc, final String signature) {
    super(589824);
    this.pool = pool;
    this.nameIndex = pool.D(name);
    this.descriptorIndex = pool.D(desc);
    // With no signature, signatureIndex keeps its default of 0, which put reads as "no signature
    // attribute".
    if (signature != null) {
      this.signatureIndex = pool.D(signature);
    }
  }

  @Override public a_2 a(
      final String desc,
      final boolean visible) {
    if (visible) {
      // b_2.j gets the current head and its result becomes the new head, so repeated calls build
      // one chain per visibility.
      return visibleAnnotations =
          b_2.j(this.pool, desc, this.visibleAnnotations);
    } else {
      return invisibleAnnotations =
          b_2.j(this.pool, desc, this.invisibleAnnotations);
    }
  }

  @Override public void b(final c_2 attribute) {
    // Prepends through the attribute's c link, so the chain holds attributes in reverse order of
    // arrival.
    attribute.c = attributes;
    attributes = attribute;
  }

  @Override public void c() {
  }

  @Override
  public a_2 d(
      final int typeRef,
      final e0_2 typePath,
      final String desc,
      final boolean visible) {
    if (visible) {
      return visibleTypeAnnotations =
          b_2.i(pool, typeRef, typePath, desc, visibleTypeAnnotations);
    } else {
      return invisibleTypeAnnotations =
          b_2.i(pool, typeRef, typePath, desc, invisibleTypeAnnotations);
    }
  }

  final void putAttributes(c_2.a_2 sink) {
    sink.b(attributes);
  }

  int computeSize() {
    // The constant 6 is the fixed part ahead of the attributes; the annotation chains, signature
    // and extra attributes add their own sizes on top.
    int size = 6 + b_2.f(visibleAnnotations, invisibleAnnotations,
        visibleTypeAnnotations, invisibleTypeAnnotations);
    size += c_2.b(pool, 0, signatureIndex);
    if (attributes != null) {
      size += attributes.a(pool);
    }
    return size;
  }

  private final int nameIndex;
  private final int descriptorIndex;
  private int signatureIndex;

  void put(final d_2 out) {
    // Name and descriptor indices, followed by the attribute count and the attributes
    out.k(nameIndex).k(descriptorIndex);
    int attributeCount = 0;
    // The count must be known before any attribute is written, because put emits it right after
    // the two indices. Each non-null annotation chain and a nonzero signature count as one
    // attribute each.
    if (signatureIndex != 0) {
      ++attributeCount;
    }
    if (visibleAnnotations != null) {
      ++attributeCount;
    }
    if (invisibleAnnotations != null) {
      ++attributeCount;
    }
    if (visibleTypeAnnotations != null) {
      ++attributeCount;
    }
    if (invisibleTypeAnnotations != null) {
      ++attributeCount;
    }
    if (attributes != null) {
      // Extra attributes may be a chain of several, so their own count is added rather than 1.
      attributeCount += attributes.d();
    }
    out.k(attributeCount);

    c_2.f(pool, 0, signatureIndex, out);
    b_2.l(this.pool, visibleAnnotations, invisibleAnnotations,
        visibleTypeAnnotations, invisibleTypeAnnotations, out);
    if (attributes != null) {
      attributes.g(pool, out);
    }
  }
}
