// Stand-in for a list node; nodes of one class are the same item.
package nodes

open class ListNode
