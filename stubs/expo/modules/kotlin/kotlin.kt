// Stand-in for Expo's app context.
package expo.modules.kotlin

class AppContext
