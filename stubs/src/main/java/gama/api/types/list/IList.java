// Stand-in for GAMA's IList.
package gama.api.types.list;

import java.util.List;

public interface IList<E> extends List<E> {}
