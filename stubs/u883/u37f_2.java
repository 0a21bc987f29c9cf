// Stands in for kotlin's Function0 as R8 renamed it (u883.u37f_2).
package u883;

public interface u37f_2 {
    Object Ϳ();
}
