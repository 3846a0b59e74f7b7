/*
 * Abstract subtype of AbstractListNode that adds no members of its own.
 */
package unnamed;

public abstract class AbstractScreen extends AbstractListNode
{
}
