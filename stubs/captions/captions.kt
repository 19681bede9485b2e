// Stand-in for the player's captions: a batch of cues handed to listeners.
package captions

class CueBatch
