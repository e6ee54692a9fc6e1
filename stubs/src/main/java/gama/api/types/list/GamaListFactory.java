// Stand-in for GAMA's GamaListFactory: wrap gives a mutable list of the elements.
package gama.api.types.list;

import java.util.ArrayList;
import java.util.Arrays;

public class GamaListFactory {

	private static class GamaList<E> extends ArrayList<E> implements IList<E> {}

	@SafeVarargs
	public static <E> IList<E> wrap(E... elements) {
		GamaList<E> list = new GamaList<>();
		list.addAll(Arrays.asList(elements));
		return list;
	}
}
