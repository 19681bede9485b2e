// Media timeline stand-in: a period.
package u1

class c0_2
